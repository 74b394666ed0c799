/*
 * Static logging entry point holding a fixed tag and an enable flag.
 */
package pl.rensavel.vehiculum.util;

public class Logger
{
    public static final boolean isEnabled = false;

    public static final String TAG = "vehiculum_logger";

    public static void l(String message)
    {
    }
}
