package com.solvenix.jackpotclicker.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the beans in the order given and indexes them by code. The list is kept as given, since
 * its order carries meaning (rank ids are positions).
 */
public abstract class AbstractDao<T extends AbstractBean> {

    private final List<T> list;
    private final Map<String, T> byCode = new HashMap<>();

    protected AbstractDao(List<T> list) {
        this.list = list;
        for (T bean : list) {
            byCode.put(bean.code, bean);
        }
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Returns null for an unknown key.
     */
    public T findByKey(String key) {
        return byCode.get(key);
    }

    public int getCount() {
        return list.size();
    }
}
