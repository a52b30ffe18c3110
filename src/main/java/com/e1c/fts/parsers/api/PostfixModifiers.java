/*
 * Plain mutable holder. Boost, fuzzy and slop start as null, and the two flags start as false.
 */
package com.e1c.fts.parsers.api;

public class PostfixModifiers
{
    public Float boost = null;
    public Number fuzzy = null;
    public boolean autoPrefix = false;
    public boolean needSequence = false;
    public Integer slop = null;
}
