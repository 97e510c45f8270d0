/*
 * Collects rows as nested lists: each addItems call appends one new list holding its arguments in
 * order, and getAry returns the outer list itself.
 */
package com.cyderio.dbd.dbutil.generic;

import java.util.ArrayList;
import java.util.List;

public class NestedList
{

    private List<Object> ary = new ArrayList<Object>();

    public NestedList()
    {

    }

    public void addItems(Object ... obj)
    {
        ArrayList<Object> l = new ArrayList<Object>();
        for(Object o: obj)
        {
            l.add(o);            
        }
        ary.add(l);
    }

    public List<Object> getAry()
    {
        return ary;
    }

}
