package com.miteria.commons.lang.jel;

/**
 * Object used by the {@link JEL} context in order to define when the mapping using a {@link
 * Binding} rule should be applied.
 */
public interface BindingMatcher {

  /**
   * Tells whether using the given field in the evaluation, this rule must be used.
   *
   * @param evaluableBunch the data that 'binds' the type who declares it and the value on input to
   *                       consider, among other context information.
   * @return <code>true</code> if the {@link BindingRule} must be used whenever it's necessary to
   * create an instance using the field.
   */
  boolean evaluate(EvaluableBunch evaluableBunch);

  /**
   * This matcher accepts every bunch. Because the first match wins, it hides any rule for the same
   * base type that is registered after it.
   */
  static BindingMatcher acceptAny() {
    return new InputMatcher() {
      @Override
      public boolean evaluate(EvaluableBunch evaluableBunch) {
        return true;
      }
    };
  }
}
