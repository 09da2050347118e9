/*
 * Creates new modifiable HashSet, LinkedHashSet, ArrayList or LinkedList instances, filled either
 * from varargs or from another collection. Every public factory builds an empty target and passes
 * it to one of the two private collect helpers, which addAll into it and return it.
 */
package com.miteria.commons.lang.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Generates mutable collections
 */
public class MutableCollections
{

    public static <T> Set<T> hashSet( T... ts )
    {
        // ts.length is the initial capacity hint. Passing a null array instead of listing elements
        // fails here with NullPointerException.
        return collect( new HashSet<>( ts.length ), ts );
    }

    public static <T> Set<T> hashSet( Collection<T> collection )
    {
        return collect( new HashSet<>(), collection );
    }

    public static <T> Set<T> linkedHashSet( T... ts )
    {
        return collect( new LinkedHashSet<>( ts.length ), ts );
    }

    public static <T> Set<T> linkedHashSet( Collection<T> collection )
    {
        return collect( new LinkedHashSet<>(), collection );
    }

    public static <T> List<T> arrayList( T... ts )
    {
        return collect( new ArrayList<>( ts.length ), ts );
    }

    public static <T> List<T> arrayList( Collection<T> collection )
    {
        return collect( new ArrayList<>(), collection );
    }

    public static <T> List<T> linkedList( T... ts )
    {
        return collect( new LinkedList<>(), ts );
    }

    public static <T> List<T> linkedList( Collection<T> collection )
    {
        return collect( new LinkedList<>(), collection );
    }

    /**
     * Arrays.asList only wraps the array, so addAll reads the elements straight from it. In the
     * set targets duplicates collapse, and LinkedHashSet keeps the first occurrence's position.
     */
    private static <T, C extends Collection<T>> C collect( C collection, T... ts )
    {
        collection.addAll( Arrays.asList( ts ) );
        return collection;
    }

    private static <T, C extends Collection<T>> C collect( C collection, Collection<T> source )
    {
        collection.addAll( source );
        return collection;
    }
}
