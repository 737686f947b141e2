package com.ixletro.app.adapter;

/**
 * Element type of PubersPagerAdapter's list of per-page adapters. That list is created empty and
 * never filled or read, so the type carries nothing.
 */
public class SuberIndexAdatper {
}
