package com.miteria.commons.lang.jel;

/**
 * Object that encapsulates a {@link Binding} and its {@link BindingMatcher} rule, which provides
 * the context for the instance creation during the translation. These rules are registered on the
 * {@link InstanceFactory} through {@link Binding#when(BindingMatcher)}, and may be used in order
 * to select the right instance to be created according to the {@link Binding} stored.
 */
public class BindingRule {

  private final Binding binding;

  private final BindingMatcher bindingMatcher;

  /**
   * The pair never changes after creation. The factory uses the binding's implType only when this
   * matcher returns true.
   */
  public BindingRule(Binding binding, BindingMatcher bindingMatcher) {
    this.binding = binding;
    this.bindingMatcher = bindingMatcher;
  }

  public Binding getBinding() {
    return binding;
  }

  public BindingMatcher getBindingMatcher() {
    return bindingMatcher;
  }
}
