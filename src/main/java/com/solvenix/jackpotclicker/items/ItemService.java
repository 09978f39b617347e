/*
 * Thin wrapper that hands item queries straight to the ItemDao it was given and returns its lists
 * unchanged.
 */
package com.solvenix.jackpotclicker.items;

import java.util.List;

public class ItemService {

    private ItemDao itemDao;

    public ItemService(ItemDao dao) {
        this.itemDao = dao;
    }

    public List<Item> getItems() {
        return itemDao.getList();
    }



    public List<Item> getContainerItems(String containerId) {
        return itemDao.getContainerItems(containerId);
    }
}
