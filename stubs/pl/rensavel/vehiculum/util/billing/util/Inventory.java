/*
 * Stand-in for the Inventory class of Google's in-app billing helper (copied sample code; not on
 * any registry). Google Play is not here, so the inventory never holds a purchase.
 */
package pl.rensavel.vehiculum.util.billing.util;

public class Inventory {

    /**
     * Always null: nothing is owned.
     */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
