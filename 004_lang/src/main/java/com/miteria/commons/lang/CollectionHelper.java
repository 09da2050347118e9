package com.miteria.commons.lang;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class CollectionHelper {
	
	/**
	 * The cast from S to T is unchecked, so T must be a type the matching elements really have, or
	 * the caller gets a ClassCastException where it uses the result.
	 */
	public static <S,T> T findInCollectionOrNull(Collection<S> c, Predicate<S> predicate, int skipFilteredItems) {
		return findInCollectionOrNull(c,predicate,s -> (T)s,skipFilteredItems);
	}
	
	public static <S,T> T findInCollectionOrNull(Collection<S> c, Predicate<S> predicate, Function<S,T> transform){
		return findInCollectionOrNull(c,predicate,transform,0);
	}
	
	/**
	 * Find the first element of the collection that matches the predicate,
	 * skipping the number of elements provided and returning the transformed element 
	 * as the result of the function application. 
	 * 
	 * If no element of the collection matches the predicate then null is returned.
	 * 
	 * @param c Collection to process
	 * @param predicate Predicate to use for filtering elements
	 * @param skipFilteredItems Number of filtered elements to skip
	 * @param transform Transformation to apply on the returning element
	 * @return the transformed element, or null if none matches
	 */
	public static <S,T> T findInCollectionOrNull(Collection<S> c, Predicate<S> predicate, Function<S,T> transform, int skipFilteredItems){
		// Skipping happens after filtering: with skipFilteredItems 1, evens of [1,2,3,4] give 4. A
		// negative skip throws IllegalArgumentException, and a transform returning null for the
		// chosen element makes findFirst throw NullPointerException.
		Optional<T> result = c.stream()
				.filter(predicate)
				.skip(skipFilteredItems)
				.map(transform)
				.findFirst();
		if(result.isPresent()) {
			return result.get();
		}
		return null;
	}
	
	public static boolean isNullOrEmpty( final Collection collection ) {
        return collection == null || collection.isEmpty();
    }
	
	/**
	 * HashSet.add returns false from the second sighting on, so each repeated value lands in the
	 * result once: [a,b,a,a] gives {a}. The filter has side effects, so the stream must stay
	 * sequential.
	 */
	public static <T> Set<T> findDuplicateInStream( Collection<T> collection) {
	    Set<T> items = new HashSet<>();
	    return collection.stream()
	      .filter(n -> !items.add(n)) 
	      .collect(Collectors.toSet());
	}
	
	public static <T> long countItems( Collection<T> collection, Predicate filter){
		return collection.stream().filter(filter).count();
	}
	
	public static boolean containsNullItems( Collection<?> collection ) {
		return collection.stream().anyMatch(Objects::isNull);
	}

}
