/*
 * Collects a table as a list of rows, each a List<Object>, and returns it either as stored or,
 * when built with pivoting on, reshaped by Pivot into a grid.
 */
package com.cyderio.dbd.dbutil.generic;

import java.util.ArrayList;
import java.util.List;

public class DTList {

    private List<Object> ary = new ArrayList<Object>();
    private List<Object> row = new ArrayList<Object>();
    private Pivot pivot;
    
    public DTList()
    {
    
    }
    
    public DTList(boolean doPivot)
    {
        if (doPivot)
            pivot = new Pivot();
    }
    
    public void addRowAry(List<Object> ary) {
        addItems(ary.toArray());
    }
    
    /**
     * Each call appends exactly one row, so a call with no arguments still adds an empty row.
     */
    public void addItems(Object ... args)
    {
        for (Object o: args)
        {
            row.add(o);
        }
        addRow();
    }
    
    private void addRow()
    {
        ary.add(row);
        // A fresh list is started so the row just stored is not changed by later additions.
        row = new ArrayList<Object>();
    }

    @Override
    public String toString()
    {
        StringBuffer out = new StringBuffer();
        for (int i=0; i<ary.size(); i++)
        {
            List<Object> l = getRow(i);
            out.append(l).append('\n');
            
        }
        return out.toString();
    }

    public List<Object> getRow(int i){
        return (List)ary.get(i);
    }


    public List<Object> getAry() {
        // The pivot grid is rebuilt from the stored rows on every call.
        return pivot != null ? pivot.getAry(ary) : ary;
    }
    
    
}
