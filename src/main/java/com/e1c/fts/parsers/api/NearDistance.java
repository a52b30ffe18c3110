/*
 * Pairs a distance with a direction sign that getOrder reads from a single character.
 */
package com.e1c.fts.parsers.api;

public class NearDistance
{
    public final int dist;
    public final int order;

    public NearDistance(final int dist, final int order)
    {
        this.dist = dist;
        this.order = order;
    }

    public static int getOrder(final char c)
    {
        int order = 0;
        // A hyphen or en dash gives -1 and a plus gives 1; any other character leaves 0.
        if (c == '-' || c == '–')
            order = -1;
        if (c == '+')
            order = 1;
        return order;
    }
}
