/*
 * Entry point for rule definitions: when(property) fixes the property. Each condition method
 * returns a SinglePredicate bound to this rule, which at test time reads the property's value from
 * the model instance and applies the lambda. any and all combine predicates into exclusive and
 * inclusive groups. Most conditions treat the value as a Collection or Comparable, so they suit
 * only properties of those types.
 */
package com.miteria.commons.dsl.rules;

import com.miteria.commons.dsl.Property;
import com.miteria.commons.dsl.PropertyValue;
import com.miteria.commons.lang.CollectionHelper;

import java.util.Arrays;
import java.util.Collection;

public class DomainRule<M> {

    private final Property property;

    DomainRule(Property property) {
        this.property = property;
    }

    public Property getProperty() {
        return property;
    }

    public static <M, T> DomainRule<M> when(Property<M, T> property) {
        return new DomainRule<>(property);
    }

    /**
     * Matches as soon as one predicate matches, and later ones are then not evaluated.
     */
    public static Predicate any(Predicate... predicates) {
        return new Predicate.ExclusivePredicate<>(Arrays.asList(predicates));
    }

    /**
     * Matches only when every predicate matches, and all of them are evaluated.
     */
    public static Predicate all(Predicate... predicates) {
        return new Predicate.InclusivePredicate<>(Arrays.asList(predicates));
    }

    public <T> Predicate<M, T> matches(java.util.function.Predicate<PropertyValue<M, T>> predicate) {
        return new Predicate.SinglePredicate<>(predicate, this);
    }

    public <T> Predicate<M, T> isNull() {
        return new Predicate.SinglePredicate<>((propertyValue) -> propertyValue.getValue() == null, this);
    }

    public <T> Predicate<M, T> isNotNull() {
        return new Predicate.SinglePredicate<>((propertyValue) -> propertyValue.getValue() != null, this);
    }

    public <T> Predicate<M, T> isNullOrEmpty() {
        return new Predicate.SinglePredicate<>((propertyValue) -> CollectionHelper.isNullOrEmpty((Collection) propertyValue.getValue()), this);
    }

    public <T> Predicate<M, T> isEqualTo(T value) {
        // Never matches when the expected value is null; otherwise the actual value's equals
        // decides.
        return new Predicate.SinglePredicate<>((propertyValue) -> value != null && propertyValue.getValue().equals(value), this);
    }

    public <T> Predicate<M, T> comparedToIs(Comparable<T> value, ComparableHint comparableHint) {
        // The result of actual.compareTo(expected) goes to the hint; with actual 5 and expected 3
        // the hint receives a positive number.
        return new Predicate.SinglePredicate<>((propertyValue) -> value != null && comparableHint.check(((Comparable) propertyValue.getValue()).compareTo(value)), this);
    }

    public <T> Predicate<M, T> containsAtLeastOne(java.util.function.Predicate<T> predicate) {
        return new Predicate.SinglePredicate(new java.util.function.Predicate<PropertyValue<M, Collection<T>>>() {
            @Override
            public boolean test(PropertyValue<M, Collection<T>> propertyValue) {
                return propertyValue.getValue().stream().filter(predicate).findFirst().isPresent();
            }
        }, this);
    }


    public <T> Predicate<M, T> containsDuplicates() {
        return new Predicate.SinglePredicate<M, T>((propertyValue) -> !CollectionHelper.findDuplicateInStream((Collection<T>) propertyValue.getValue()).isEmpty(), this);
    }

    public <T> Predicate<M, T> hasNumberOfElements(Integer expectedSize) {
        // The int size compared with an Integer unboxes it, so sizes compare by value; a
        // three-element list matches expectedSize 3.
        return new Predicate.SinglePredicate<>((propertyValue) -> ((Collection) propertyValue.getValue()).size() == expectedSize, this);
    }

    public <T> Predicate<M, T> hasNumberOfElements(Integer expectedSize, java.util.function.Predicate<T> predicate) {
        // Counts only the elements accepted by the element predicate, then compares that count
        // with expectedSize.
        return new Predicate.SinglePredicate<>((propertyValue) -> CollectionHelper.countItems((Collection<T>) propertyValue.getValue(), predicate) == expectedSize, this);
    }

    public <T> Predicate<M, T> hasNumberOfElementsAtMost(Integer expectedSize) {
        return new Predicate.SinglePredicate<>((propertyValue) -> ((Collection) propertyValue.getValue()).size() <= expectedSize, this);
    }

}
