/*
 * Reshapes rows of (row key, column key, value) into a grid: distinct first-cell values become
 * grid rows and distinct second-cell values become columns. getAry runs the steps in the needed
 * order, collecting keys, building an empty grid, then filling it. Example: header [k, c, v] and
 * rows [a, x, 1], [a, y, 2], [b, x, 3] give [[k, x, y], [a, 1, 2], [b, 3, null]].
 */
package com.cyderio.dbd.dbutil.generic;

import java.util.ArrayList;
import java.util.List;

public class Pivot {
    List<Object> data;
    private List<Object> ary;
    private List<Object> col1vals = new ArrayList<Object>();
    /**
     * Header row of the grid: the first cell of the input header followed by each distinct column
     * key in order of first appearance, also used by getColIdx to find a column's position.
     */
    private List<Object> rowNames = new ArrayList<Object>();
    
    private void getDistinctValues()
    {
        for (int i = 0; i < data.size(); i++) 
        {
        
            List<Object> row = (List)data.get(i);
            if (i == 0)
            {
                rowNames.add(row.get(0)); // header
                continue;
            }
            Object col1 = row.get(0);
            if (!col1vals.contains(col1)) {
                col1vals.add(col1);
            }
            Object col2 = row.get(1);
            if (!rowNames.contains(col2)) {
                rowNames.add(col2);
            }
        }
    }

    private void createArray()
    {
        ary = new ArrayList<>();
        ary.add(rowNames);
        for (int i = 0; i < col1vals.size(); i++) 
        {
            List<Object> tmp = new ArrayList<Object>();
            
            for (int j = 0; j < rowNames.size(); j++) 
            {
                
                if (j == 0)
                {    
                    tmp.add(col1vals.get(i));
                }
                else                
                    tmp.add(null);
            }
            ary.add(tmp);
        }
    
    }

    private void populateArray()
    {
        for (int i = 0; i < data.size(); i++) 
        {
            if (i == 0) continue;
        
            List<Object> row = (List)data.get(i);
            Object col1 = row.get(0);
            Object col2 = row.get(1);
            // Every data row needs at least three cells; a shorter row throws
            // IndexOutOfBoundsException here.
            Object col3 = row.get(2);
            set(col1, col2, col3);
        }
    
    }
    
    /**
     * Writes val into every grid row whose first cell equals rowId; a repeated key pair keeps the
     * last value, and a null rowId throws NullPointerException.
     */
    private void set(Object rowId, Object colId, Object val)
    {   
        for (Object row : ary) 
        {
            List<Object> cols = (List)row;
            Object r = cols.get(0);
            if (rowId.equals(r))
            {
                int idx = getColIdx(colId);
                cols.set(idx, val);
            }
        }
        
    }
    
    private int getColIdx(Object colId)
    {
        int ret = -1;
        for (int i = 0; i < rowNames.size(); i++) 
        {
            if (colId.equals(rowNames.get(i)))
            {
                ret = i;
                break;
            }
        }
        return ret;
    }
    
    
    public List<Object> getAry(List<Object>data)
    {
        this.data = data;
        // fresh key lists, so a grid returned earlier keeps its header
        col1vals = new ArrayList<Object>();
        rowNames = new ArrayList<Object>();
        getDistinctValues();
        createArray();
        populateArray();
        
        return ary;
    }
    
}
