/*
 * Key and title pair whose equality looks only at key, so entries with different titles still
 * compare equal; a null key throws when compared.
 */
package app.model;

public class ItemKey {

    public String key;
    public String title;

    public ItemKey(String key, String title) {
        this.key = key;
        this.title = title;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ItemKey) {
            ItemKey param = (ItemKey) obj;
            return key.equals(param.key);
        }
        return false;
    }
}
