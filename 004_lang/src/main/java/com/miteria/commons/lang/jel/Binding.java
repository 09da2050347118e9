package com.miteria.commons.lang.jel;

/**
 * Object that defines the types that using JEL interact. A <code>Binding</code> is created via a
 * {@link TypeMapper#createInstanceOf(Class)} statement, and may be used in order to register the
 * type matches to create instances of different types.
 *
 * @param <U> the origin/input type from where the binding is built.
 * @param <V> end/output generated from this object (if it is generated from).
 */
public class Binding<U, V> {

  private final Class<?> baseType;
  private final Class<?> implType;
  private final TypeMapper<U, V> typeMapper;

  /**
   * TypeMapper.createInstanceOf creates the first Binding with a null implType. Only a binding
   * returned from using carries a type that can be instantiated.
   */
  Binding(TypeMapper<U, V> typeMapper, Class<?> baseType, Class<?> implType) {
    this.baseType = baseType;
    this.implType = implType;
    this.typeMapper = typeMapper;
  }

  /**
   * Defines that the base type will be replaced in the target type by the one defined in this
   * statement.
   *
   * @param implType the implementation type of the baseType.
   * @return a <code>Binding</code> object tha reflects the new bound.
   */
  public Binding<U, V> using(Class<?> implType) {
    // This returns a new Binding and leaves the receiver unchanged. when or forAll must be called
    // on the returned object, or the rule is registered with a null implType.
    return new Binding<>(typeMapper, baseType, implType);
  }

  /**
   * Defines that the bind must be used whenever it is found in the target type.
   *
   * @return the {@link TypeMapper} where this types relationships are registered.
   */
  public TypeMapper<U, V> forAll() {
    return when(BindingMatcher.acceptAny());
  }

  /**
   * Creates a {@link BindingRule} that translates this bound accordingly with the
   * <code>bindingMatcher</code> evaluation on the {@link JEL} statements.
   *
   * @param bindingMatcher the matcher to register.
   * @return the {@link TypeMapper} where this types relationships are registered.
   */
  public TypeMapper<U, V> when(BindingMatcher bindingMatcher) {
    // Each call appends another rule for baseType. Rules are tried in registration order and the
    // first match wins.
    typeMapper.getInstanceFactory().registerBinding(this, bindingMatcher);
    return typeMapper;
  }

  /**
   * Returns the base type of the binding.
   *
   * @return the base type.
   */
  public Class<?> baseType() {
    return baseType;
  }

  /**
   * Returns the implementation type to be used for instantiating <code>baseType</code>.
   *
   * @return the implementation type of the baseType.
   */
  public Class<?> implType() {
    return implType;
  }
}
