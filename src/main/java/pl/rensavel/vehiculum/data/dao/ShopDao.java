/*
 * Lists every shop row sorted by name ascending, using ActiveAndroid's query builder.
 */
package pl.rensavel.vehiculum.data.dao;

import com.activeandroid.query.Select;

import java.util.List;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.expense.Shop;

@EBean(scope = EBean.Scope.Singleton)
public class ShopDao extends AbstractDao<Shop> {

    @Override
    public List<Shop> getAll() {
        // Returns all shops with no vehicle filter, unlike the vehicle-bound DAOs.
        return new Select().all().from(Shop.class).orderBy("name ASC").execute();
    }

    @Override
    public long add(Shop item) {
        return 0;
    }

    @Override
    public boolean remove(Shop item) {
        return false;
    }

    @Override
    public boolean remove(long id) {
        return false;
    }

    @Override
    public long update(Shop item) {
        return 0;
    }
}
