/*
 * Mutable index range with a found flag, zeroed and false initially.
 */
package com.almero.app.caption;

// search 대상 index
public class SearchRange
{
    public int startIndex = 0;
    public int endIndex = 0;
    public boolean found = false;
}
