/*
 * Plain mutable holder of four boolean switches, all false until set.
 */
package com.e1c.fts.parsers.api;

public class PrefixModifiers
{
    public boolean mustNot = false;
    public boolean defaultFuzzy = false;
    public boolean hashTag = false;
    public boolean synonyms = false;
}
