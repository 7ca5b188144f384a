package com.torvovo.fittogether.actions;

/**
 * One cell of an action menu grid or list. Only the label is kept; the icon is chosen by the
 * adapter from the cell's position.
 */
public class Item {
    private String itemName;

    public Item(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }
}
