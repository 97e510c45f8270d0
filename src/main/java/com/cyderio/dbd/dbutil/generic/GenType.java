package com.cyderio.dbd.dbutil.generic;

import java.io.Serializable;

/**
 * One column of a GenRow: its name, its value as a string and its SQL type name.
 */
public class GenType implements Serializable
{
    private String name;
    private String value;
    private String type;

    public GenType(String name, String value, String type)
    {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public String getType()
    {
        return type;
    }
}
