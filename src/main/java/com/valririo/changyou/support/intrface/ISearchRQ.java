package com.valririo.changyou.support.intrface;

/**
 * request is an int code passed along with the search keywords.
 */
public interface ISearchRQ {
    public void search(String strKeyWords, int request);
}
