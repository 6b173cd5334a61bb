/*
 * SortedRecord that carries a boxed id through IntegerHolder; the id stays null until setInteger
 * is called.
 */
package com.quaridor.ext_transformer.ppt.records;

public class IdentifiedAtom extends SortedRecord implements IntegerHolder
{
    private Integer id;

    public IdentifiedAtom(int type)
    {
        super(type);
    }

    public Integer getInteger()
    {
        return id;
    }

    public void setInteger(Integer id)
    {
        this.id = id;
    }
}
