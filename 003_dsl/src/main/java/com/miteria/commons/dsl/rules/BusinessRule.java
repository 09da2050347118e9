/*
 * Couples a predicate with the exception raised when it matches. evaluate tests the model
 * instance, and a Right result means the rule's condition holds, which counts as a violation.
 */
package com.miteria.commons.dsl.rules;

import com.miteria.commons.dsl.BusinessRuleException;
import com.miteria.commons.dsl.Property;
import com.miteria.commons.dsl.PropertyValue;
import com.miteria.commons.lang.Either;
import com.miteria.commons.lang.Strings;

import java.util.Objects;

public class BusinessRule<M> {

    private final Exception exception;

    private final Predicate<M, ?> predicate;

    BusinessRule(Predicate<M, ?> predicate, Exception exception) {
        Objects.requireNonNull(exception);

        this.predicate = predicate;
        this.exception = exception;
    }

    /**
     * Matches when the property's value is null, so a missing value raises the wrapped
     * IllegalStateException, with its message appended as the cause.
     */
    public static <M, T> BusinessRule<M> requireNonNull(Property<M, T> property) {
        return DomainRule.when(property)
                   .matches(propertyValue -> propertyValue.getValue() == null)
                   .thenThrow(new IllegalStateException("Valor requerido"));
    }

    public void evaluate(M modelInstance) throws BusinessRuleException {
        Objects.requireNonNull(modelInstance);

        Either<PropertyValue, PropertyValue> fail = predicate.test(modelInstance);
        if (fail.containsRight()) {
            PropertyValue propertyValue = fail.getRight();
            // A BusinessRuleException given by the caller is thrown as is, the same instance on
            // every violation; any other exception is wrapped with a message naming the property
            // and the value that matched.
            if (exception instanceof BusinessRuleException) {
                throw (BusinessRuleException) exception;
            }

            throw new BusinessRuleException(
                Strings.arrange("Ha ocurrido un error al evaluar el atributo '{}' usando el valor '{}'." + (exception.getMessage() == null ? "" : " Causa: " + exception.getMessage()), propertyValue.getProperty().getName(), propertyValue.getValue()),
                exception);
        }
    }

}
