package com.solvenix.jackpotclicker.utils;

/**
 * Base of the beans kept in an AbstractDao. The code is the bean's key and is set before the
 * bean is put in a DAO.
 */
public abstract class AbstractBean {

    public String code;

}
