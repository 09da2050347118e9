package com.miteria.commons.lang.jel;

import java.util.Objects;

/**
 * Implementation of a {@link BindingMatcher} that implements different conditional rules based on
 * the JEL domain.
 */
public abstract class InputMatcher implements BindingMatcher {

  public static InputMatcher attributeValueIs(String attributeELPath, Object expectedValue) {
    return new InputMatcher() {
      @Override
      public boolean evaluate(EvaluableBunch evaluableBunch) {
        // The path is resolved from the root input object, not from the field being built. A null
        // anywhere along it reads as null.
        Object fetchFromInput = evaluableBunch.getJel()
            .read(evaluableBunch.getInputContextObject(), attributeELPath);
        return Objects.equals(fetchFromInput, expectedValue);
      }
    };
  }

  public static InputMatcher attributeIsInstanceOf(String attributeELPath, Class<?> attributeType) {
    return new InputMatcher() {
      @Override
      public boolean evaluate(EvaluableBunch evaluableBunch) {
        Object fetchFromInput = evaluableBunch.getJel()
            .read(evaluableBunch.getInputContextObject(), attributeELPath);
        // A null attribute does not match. Subtypes of attributeType also match.
        return attributeType.isInstance(fetchFromInput);
      }
    };
  }
}
