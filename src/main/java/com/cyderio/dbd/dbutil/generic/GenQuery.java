/*
 * Turns Spring SqlRowSet query results into display forms: lists of GenRow string values, an HTML
 * table, quoted comma-separated text, read-only HTML text areas, or a DTList of raw values that
 * can be pivoted. Most outputs go through getQueryResults, which reads the whole row set into
 * GenRow objects, and then toHtml or toDelim format that list, both taking the header from the
 * first row. Each method moves the row set cursor forward and does not rewind it.
 */
package com.cyderio.dbd.dbutil.generic;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

public class GenQuery
{
    private static final Logger log = LoggerFactory.getLogger(GenQuery.class);  
        
    /**
     * Quote, separator and line ending used by toDelim.
     */
    private String dquot = "\"";
    
    private String delim = ",";
    
    private String nl = "\n";
    
    /**
     * Reads every row as strings. Columns are 1-based in JDBC, hence i + 1. Values are fetched by
     * index, so columns that share a name each keep their own value.
     */
    public List<GenRow> getQueryResults(SqlRowSet rs)
    {
        List<GenRow> ret = new ArrayList<GenRow>();
        
        SqlRowSetMetaData rsmd = rs.getMetaData();
        
        int numberOfColumns = rsmd.getColumnCount();
        while (rs.next())
        {
            GenRow row = new GenRow();
            for (int i = 0; i < numberOfColumns; i++)
            {
                String columnName = rsmd.getColumnName(i + 1);
                String type = rsmd.getColumnTypeName(i + 1);
                row.add( columnName, rs.getString(i + 1), type );

            }
            ret.add(row);
        }
        return ret;
    }
    
    public String getQueryResultsAsHtml(SqlRowSet rs)
    {
        List<GenRow> ret = getQueryResults(rs);
        return toHtml(ret);
    }
    
    public String getQueryResultsAsDelim(SqlRowSet rs)
    {
        List<GenRow> ret = getQueryResults(rs);
        return toDelim(ret);
    }
    
    /**
     * Header cells come from the first row's column names only, which holds because
     * getQueryResults builds every row from the same metadata. A null cell value comes back from
     * escapeHtml as null, and StringBuffer appends it as the text null.
     */
    public String toHtml(List<GenRow> list)
    {
        StringBuffer buf = new StringBuffer("<table class=\"table table-striped\">");

        if (list.size() > 0)
        {
            GenRow row = list.get(0);
            List<String> columnNames = row.getColumnNames();
    
            buf.append("<tr>");
            for (String s : columnNames)
            {
                buf.append("<th>").append(escapeHtml(s)).append("</th>");
            }
            buf.append("</tr>");
            for (GenRow r : list)
            {
                buf.append("<tr>");
                for (GenType type : r.getColumns())
                {
                    buf.append("<td>").append(escapeHtml(type.getValue())).append("</td>");
                }
                buf.append("</tr>");
            }
        }
        else
        {
            // With no rows there is no header row, only this single message cell.
            buf.append("<tr><td>0 results returned.</td></tr>");            
        }
        buf.append("</table>");
        
        return buf.toString();
    }

    /**
     * Text rows are the newline count, capped at 30 by getNewlineCount, plus 2: three lines each
     * ending in a newline give 5 rows, and any text with 30 or more newlines gives 32.
     */
    public String toTextArea(String s)
    {
        StringBuffer buf = new StringBuffer("<textarea class=\"form-control\" rows=\"");
        buf.append(getNewlineCount(s) + 2);
        buf.append("\" readonly>");
        buf.append(escapeHtml(s));
        buf.append("</textarea>");
        return buf.toString();
    }

    /**
     * Replaces the five HTML-special characters with entities, so a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;; null is returned as null rather than as an empty string.
     */
    private String escapeHtml(String s)
    {
        if (s == null)
            return null;
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
    
    /**
     * Reads only the first column of each row, one line per row, with a null value written as an
     * empty line, and wraps the result in an escaped text area.
     */
    public String getQueryResultsStr(SqlRowSet rs)
    {
        StringBuffer buf = new StringBuffer();
        
        while (rs.next())
        {
            String s = rs.getString(1);
            buf.append( s==null ? "" : s).append('\n');
        }
        return toTextArea(buf.toString());
    }
    
    /**
     * Reads only the first column of the first row as a Clob; with no rows the text area is empty.
     */
    public String getQueryResultsClobStr(SqlRowSet rs)
    {
        StringBuffer buf = new StringBuffer();
        if (rs.next())
        {
            Clob clobValue = (Clob)rs.getObject(1);
            try (BufferedReader reader = new BufferedReader(clobValue.getCharacterStream())) {
                 // Read as characters line by line, then rejoined with '\n'. The original
                 // line endings are not kept.
                 String read = null;
                 while ((read = reader.readLine()) != null)
                 {
                       buf.append(read).append('\n'); 
                 }
            } catch (SQLException | IOException e) {
                  log.error("Error: ", e);
                  // On a read error the partly read text is dropped and only the error message is
                  // shown.
                  buf.setLength(0);
                  buf.append("Error loading clob: ").append(e.getMessage());
            } 
        }
        
        return toTextArea(buf.toString());
    }
    
    /**
     * Counts newline characters, returning 0 for null and never more than 30: a string with 45
     * newlines gives 30.
     */
    public int getNewlineCount(String s)
    {
        int n = 0;
        if (s !=null)
        {
            char[] ary = s.toCharArray();
            for (int i = 0; i < ary.length; i++) {
                if (ary[i] == '\n') n++;
            }
        }
        return n > 30 ? 30 : n;
    }
    
    /**
     * Writes a header line of quoted column names from the first row, then one line per row, every
     * field quoted, separated by delim and ended by nl.
     */
    public String toDelim(List<GenRow> list)
    {
        StringBuffer buf = new StringBuffer();

        if (list.size() > 0)
        {
            GenRow row = list.get(0);
            List<String> columnNames = row.getColumnNames();
    
            for (int i=0; i <columnNames.size(); i++)
            {
                String s = columnNames.get(i);
                // A quote inside a name is doubled, so the name say "hi" is written as "say
                // ""hi""".
                buf.append(dquot).append(s.replace(dquot, dquot + dquot)).append(dquot);
                if (i < columnNames.size()-1) 
                    buf.append(delim);
                else 
                    buf.append(nl);              
            }
            for (GenRow r : list)
            {
                for (int i=0; i<r.getColumnCount(); i++)
                {
                    GenType type = r.getColumns().get(i);
                    // A null value is written as the text "null" inside the quotes. Quotes
                    // within a value are doubled.
                    buf.append(dquot).append(String.valueOf(type.getValue()).replace(dquot, dquot + dquot)).append(dquot);
                    if (i < r.getColumnCount()-1) 
                        buf.append(delim); 
                    else 
                        buf.append(nl);              
                }
            }
        }
        else
        {
            // An empty result gives this message with no header and no trailing newline.
            buf.append("0 results returned.");            
        }
        
        return buf.toString();
    }
    
    /**
     * Builds a DTList whose first row holds the column names and whose later rows hold the values,
     * so with pivot true the names row becomes Pivot's header row.
     */
    public DTList getGQueryResults(SqlRowSet rs, boolean pivot)
    {
        DTList ret = new DTList(pivot);
        
        SqlRowSetMetaData rsmd = rs.getMetaData();
        
        int numberOfColumns = rsmd.getColumnCount();
        // the column headers
        List<Object> ary = new ArrayList<Object>();
        
        for (int i = 0; i < numberOfColumns; i++)
        {
            String columnName = rsmd.getColumnName(i + 1);
            ary.add(columnName);
        }
        ret.addRowAry(ary);
        while (rs.next())
        {            
            ary = new ArrayList<Object>();
            for (int i = 0; i < numberOfColumns; i++)
            {
                Object o = rs.getObject(i + 1);
                // Numbers stay as Number objects and everything else becomes its toString text; a
                // SQL NULL becomes the string "null", so values from here never reach Pivot as
                // null keys.
                if (o != null) {
                    if (o instanceof Number)
                        ary.add(o);
                    else
                        ary.add(o.toString());
                }
                else
                    ary.add("null");
            }
            ret.addRowAry(ary);
        }
        return ret;
    }
}
