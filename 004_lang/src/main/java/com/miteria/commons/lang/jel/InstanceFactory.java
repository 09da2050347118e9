/*
 * Creates objects reflectively for the mapper. createInstanceOf builds a class through its first
 * declared constructor. createInstanceMatching picks the implementation for a field's declared
 * type from rules registered per base type, taking the first rule, in registration order, whose
 * matcher accepts the current EvaluableBunch.
 */
package com.miteria.commons.lang.jel;

import com.miteria.commons.lang.Strings;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creator object that builds an instance of a type together with the assigned bindings registered
 * for it when this type is involved in the transformation.
 * <p>Instances are created through the first declared constructor, passing <code>null</code> for
 * every parameter.</p>
 */
public class InstanceFactory {

  /**
   * Keyed by the Binding's base type, with each list in the order when(...) was called, which is
   * also the order matching tries the rules.
   */
  private final Map<Class<?>, List<BindingRule>> boundTypes = new ConcurrentHashMap<>();

  protected InstanceFactory registerBinding(Binding binding, BindingMatcher bindingMatcher) {
    Objects.requireNonNull(bindingMatcher);

    // A base type seen for the first time gets a fresh list, which the put below stores; later
    // registrations append to that same list.
    List<BindingRule> bounds = boundTypes.getOrDefault(binding.baseType(), new LinkedList<>());
    bounds.add(new BindingRule(binding, bindingMatcher));

    boundTypes.put(binding.baseType(), bounds);
    return this;
  }

  @SuppressWarnings("unchecked")
  protected <T> T createInstanceMatching(EvaluableBunch evaluableBunch) {
    // The lookup uses the field's exact declared type, so rules registered for a supertype or
    // interface of it are not consulted.
    Class<?> targetType = evaluableBunch.getInstantiableField().getType();

    List<BindingRule> bindingMatchers = boundTypes.get(targetType);
    // With no rules for this type, the declared field type itself is instantiated.
    if (bindingMatchers == null) {
      return (T) createInstanceOf(evaluableBunch.getInstantiableField().getType());
    }

    Optional<BindingRule> binding = bindingMatchers.stream()
        .filter(bindingRule -> bindingRule.getBindingMatcher().evaluate(evaluableBunch))
        .findFirst();

    // Rules exist but none accepted the bunch, so this fails instead of falling back to the
    // declared type.
    if (binding.isEmpty()) {
      throw new IllegalArgumentException(
          Strings.arrange(
              "There is at least one BindingMatcher for type {}, none of those matching rules apply to create a valid instance of it.",
              targetType.getName()));
    }
    Class instantiableType = binding.get().getBinding().implType();

    return (T) createInstanceOf(instantiableType);
  }

  @SuppressWarnings({"unchecked", "rawtype"})
  public <T> T createInstanceOf(Class<T> targetType) {

    Object[] params = new Object[]{};
    Constructor constructor = null;
    try {
      Constructor<?>[] declaredConstructors = targetType.getDeclaredConstructors();
      // Only the first entry is tried; other constructors are never attempted.
      constructor = declaredConstructors[0];

      constructor.setAccessible(true);

      Class<?>[] parameterTypes = constructor.getParameterTypes();
      // Every argument is null. For example, a constructor (String name, int age) receives [null,
      // null], and the null for the int makes newInstance throw IllegalArgumentException, rethrown
      // below as IllegalStateException.
      params = new Object[parameterTypes.length];

      return (T) constructor.newInstance(params);
    } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
      String msg = Strings
          .arrange(
              "Unable to create an instance for type {}, found {} arguments and sent {} objects",
              targetType.getName(), constructor.getParameterTypes().length, params.length);
      throw new IllegalStateException(msg, e);
    }
  }
}
