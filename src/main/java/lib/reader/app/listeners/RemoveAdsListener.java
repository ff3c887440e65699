/*
 * A one-method callback for the remove-ads row.
 */
package lib.reader.app.listeners;

/** The "remove ads" entry: the host starts the purchase. */
public interface RemoveAdsListener {
    void onRemoveAdsClicked();
}
