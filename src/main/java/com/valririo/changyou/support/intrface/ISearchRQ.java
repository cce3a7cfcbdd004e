package com.valririo.changyou.support.intrface;

/**
 * type is an int code passed along with the search keywords.
 */
public interface ISearchRQ {
    public void search(String strKeyWords, int type);
}
