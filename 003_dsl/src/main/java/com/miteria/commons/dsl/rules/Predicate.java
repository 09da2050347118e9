/*
 * Conditions for business rules, each tested against a model instance and answering with an Either
 * of PropertyValue. Right means the condition matched and carries the value that matched; Left
 * means it did not. SinglePredicate checks one property, while ExclusivePredicate and
 * InclusivePredicate combine others. Each not() wraps a copy whose result sides invert swaps.
 * thenThrow closes the chain into a BusinessRule that raises on Right.
 */
package com.miteria.commons.dsl.rules;

import com.miteria.commons.dsl.BusinessRuleException;
import com.miteria.commons.dsl.Property;
import com.miteria.commons.dsl.PropertyValue;
import com.miteria.commons.lang.Either;
import com.miteria.commons.lang.mapper.ObjectReader;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class Predicate<M, T> {

    /**
     * getClass() names the concrete class, so anonymous subclasses made by not() log under their
     * own names.
     */
    protected final Logger logger = LogManager.getLogger(getClass());

    protected abstract Either<PropertyValue, PropertyValue> test(M modelInstance);

    public abstract Predicate<M, T> not();

    /**
     * Swaps sides but keeps the carried PropertyValue, so a negated condition still reports which
     * value was tested.
     */
    protected Either<PropertyValue, PropertyValue> invert(Either<PropertyValue, PropertyValue> either) {
        return either.containsRight() ? Either.left(either.getRight()) : Either.right(either.getLeft());
    }

    @Deprecated
    public BusinessRule<M> thenThrow(String message) {
        return thenThrow(new BusinessRuleException(message));
    }

    public <E extends Exception> BusinessRule<M> thenThrow(E e) {
        return new BusinessRule<>(this, e);
    }

    /**
     * Starts an independent DomainRule for another property; this predicate is not carried into
     * it.
     */
    public <T> DomainRule<M> then(Property<M, T> property) {
        return new DomainRule<>(property);
    }

    protected static class ExclusivePredicate<M, T> extends Predicate<M, T> {

        private final Collection<Predicate<M, T>> predicates;

        ExclusivePredicate(Collection<Predicate<M, T>> predicates) {
            this.predicates = predicates;
        }

        @Override
        protected Either<PropertyValue, PropertyValue> test(M modelInstance) {
            // Stops at the first Right and returns it, so later predicates are not tested; with A
            // Left, B Right and then C, the result is B's and C is skipped.
            for (Predicate<M, T> predicate : predicates) {
                Either<PropertyValue, PropertyValue> either = predicate.test(modelInstance);

                if (logger.isDebugEnabled()) {
                    if (either.containsRight()) {
                        logger.debug("Business rule in EXCLUSIVE predicate [matched]: at least one test matches, there's no need to test more predicates");
                    } else {
                        logger.debug("Business rule in EXCLUSIVE predicate [not matched]: test did not match, continue evaluating next predicate");
                    }
                }

                if (either.containsRight()) {
                    return either;
                }

            }
            // When nothing matches, an empty list included, the Left carries a placeholder
            // PropertyValue named "Predicate.exclusive", with null model, type and value.
            return Either.left(new PropertyValue(new Property(null, "Predicate.exclusive", null), null) {
            });
        }

        @Override
        public ExclusivePredicate<M, T> not() {
            return new ExclusivePredicate(predicates) {
                @Override
                protected Either<PropertyValue, PropertyValue> test(Object modelInstance) {
                    // Inverting turns the placeholder Left into a Right, so a negated group with
                    // no match reports "Predicate.exclusive" with a null value when the rule
                    // fires.
                    return super.invert(super.test(modelInstance));
                }
            };
        }
    }

    protected static class InclusivePredicate<M, T> extends Predicate<M, T> {

        private final Collection<Predicate<M, T>> predicates;

        InclusivePredicate(Collection<Predicate<M, T>> predicates) {
            this.predicates = predicates;
        }

        @Override
        protected Either<PropertyValue, PropertyValue> test(M modelInstance) {
            boolean allMatch = true;
            AtomicReference<Either<PropertyValue, PropertyValue>> firstFound = new AtomicReference<>();
            // Every predicate is tested with no short-circuit, and firstFound keeps the first
            // Right so that a full match reports the first matched value.
            for (Predicate<M, T> predicate : predicates) {
                Either<PropertyValue, PropertyValue> either = predicate.test(modelInstance);

                if (firstFound.get() == null && either.containsRight()) {
                    firstFound.set(either);
                }

                if (logger.isDebugEnabled()) {
                    if (either.containsRight()) {
                        logger.debug("Business rule in INCLUSIVE predicate [matched]: previous predicate did match, continue evaluating remaining");
                    } else {
                        logger.debug("Business rule in INCLUSIVE predicate [not matched]: previous predicate did NOT match, continue evaluating remaining");
                    }
                }
                allMatch &= either.containsRight();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Business rule in INCLUSIVE: all predicates were evaluated, all of the DID {}match", (allMatch ? "" : "NOT "));
            }

            // With A Right and B Right the result is A's Right; with A Right and B Left it is a
            // Left placeholder named "Predicate.inclusive".
            return allMatch ? firstFound.get() : Either.left(new PropertyValue(new Property(null, "Predicate.inclusive", null), null) {
            });
        }

        @Override
        public InclusivePredicate<M, T> not() {
            return new InclusivePredicate(predicates) {
                @Override
                protected Either<PropertyValue, PropertyValue> test(Object modelInstance) {
                    return super.invert(super.test(modelInstance));
                }
            };
        }
    }

    protected static class SinglePredicate<M, T> extends Predicate<M, T> {

        protected final java.util.function.Predicate<PropertyValue<M, T>> predicate;

        protected final DomainRule domainRule;

        SinglePredicate(java.util.function.Predicate<PropertyValue<M, T>> predicate, DomainRule domainRule) {
            this.predicate = predicate;
            this.domainRule = domainRule;
        }

        /**
         * Shares the lambda and rule of the original, giving not() a predicate that reads the same
         * property.
         */
        private SinglePredicate(SinglePredicate<M, T> predicate) {
            this.predicate = predicate.predicate;
            this.domainRule = predicate.domainRule;
        }

        @Override
        protected Either<PropertyValue, PropertyValue> test(M modelInstance) {
            // The attribute is read under the property's name, so for a ChildProperty ObjectReader
            // receives the dotted name, such as "address.city".
            String attrName = domainRule.getProperty().getName();

            Object o = new ObjectReader() {
            }.read(modelInstance, attrName);

            // Wraps the read value with the rule's property, so the Either and any error message
            // built from it name that property.
            PropertyValue propertyValue = domainRule.getProperty().valueOf(o);

            boolean test = predicate.test(propertyValue);
            return test ? Either.right(propertyValue) : Either.left(propertyValue);
        }

        @Override
        public SinglePredicate<M, T> not() {
            return new SinglePredicate<M, T>(this) {
                @Override
                protected Either<PropertyValue, PropertyValue> test(M modelInstance) {
                    return super.invert(super.test(modelInstance));
                }
            };
        }

    }

}
