/*
 * Defines type flags as constants with numeric ids. Most ids are single powers of two, so their
 * values do not overlap. The ids of the query-related constants start at 65536, well above the
 * value-type ids.
 */
package com.e1c.fts.parsers.api;

import com.e1c.base.Flags;

public class ObjType extends Flags<ObjType>
{
    public static final ObjType AsText = new ObjType(1);  // Any text (if other types where not detected)

    public static final ObjType Num = new ObjType(2);
    public static final ObjType Date = new ObjType(4);
    public static final ObjType Time = new ObjType(8);
    /**
     * The value 12 is 4 + 8, so it has the bits of both Date and Time set.
     */
    public static final ObjType DateTime = new ObjType(12);

    /**
     * Each numeric subtype is formed from Num with `or` and its own bit (16, 32, 64). HexNum and
     * BinNum are formed from IntNum in the same way.
     */
    public static final ObjType SciNum = Num.or(16);
    public static final ObjType FracNum = Num.or(32);
    public static final ObjType IntNum = Num.or(64);
    public static final ObjType HexNum = IntNum.or(128);
    public static final ObjType BinNum = IntNum.or(256);

    public static final ObjType ShortDate = new ObjType(512);

    public static final ObjType Quoted = new ObjType(65536);
    public static final ObjType QuotedAny = new ObjType(131072);

    public static final ObjType Term = new ObjType(262144);
    public static final ObjType Wildcard = new ObjType(524288);
    public static final ObjType Prefix = new ObjType(1048576);
    public static final ObjType Range = new ObjType(2097152);
    public static final ObjType CommonQuery = new ObjType(4194304);
    public static final ObjType BooleanQuery = new ObjType(8388608);
    public static final ObjType MatchAllDocs = new ObjType(16777216);

    public ObjType(int id) {
        super(id);
    }

}
