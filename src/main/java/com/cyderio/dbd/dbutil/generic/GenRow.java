/*
 * Holds one result row as an ordered list of GenType entries, each with a column name, string
 * value and type name; columns can be read by position or looked up by name.
 */
package com.cyderio.dbd.dbutil.generic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GenRow implements Serializable 
{
    private List<GenType> columns;
    int idx = 0;
    
    public GenRow()
    {
        columns = new ArrayList<GenType>();    
    }
    
    public void add(String name, String value, String type)
    {
        columns.add(new GenType(name, value, type));
    }
    
    /**
     * Returns an empty string when no column has the name, but null when the column exists and its
     * value is null.
     */
    public String getValue(String name)
    {
        String ret = "";
        GenType gt = getGenericType(name);
        if (gt != null) {
            ret = gt.getValue();
        }
        return ret;
    }
    
    public String getType(String name)
    {
        String ret = null;
        GenType gt = getGenericType(name);
        if (gt != null) {
            ret = gt.getType();
        }
        return ret;
    }
    
    /**
     * Matches names case-insensitively and returns the first match, so with duplicate column names
     * only the first is reachable here; use get(idx) for the others.
     */
    public GenType getGenericType(String name)
    {
        GenType ret = null;
        for (GenType column : columns)
        {
            if (column.getName().equalsIgnoreCase(name))
            {
                ret = column;
                break;
            }    
        }
        return ret;
    }
    
    /**
     * Returns the row's own list, so changes made through it alter this row.
     */
    public List<GenType> getColumns()
    {
        return columns;  
    }
    
    public int getColumnCount()
    {
        return columns.size();
    }
    
    public List<String> getColumnNames()
    {
        List<String> ret = new ArrayList<String>();

        for (GenType column : columns)
        {
            ret.add(column.getName());    
        }
        
        return ret;
    }
    
    public GenType get(int idx)
    {
        return columns.get(idx);
    }
   
}
