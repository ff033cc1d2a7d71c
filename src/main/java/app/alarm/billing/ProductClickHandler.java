/*
 * Holds the adapter from which a product row's onClick reads its products, client and host.
 */
package app.alarm.billing;

import app.alarm.listener.ItemClickListener;

public class ProductClickHandler implements ItemClickListener {
    public final ProductAdapter adapter;
    public ProductClickHandler(ProductAdapter adapter) {
        this.adapter = adapter;
    }
}
