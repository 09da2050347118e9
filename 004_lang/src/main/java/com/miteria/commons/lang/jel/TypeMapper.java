/*
 * Maps an object of one class onto a new object of another by copying values between dotted field
 * paths. Mappings are stored by input path, each with a forward and a reverse conversion. doMap
 * creates the output through the InstanceFactory, then for each mapping reads the input with JEL,
 * converts the value and writes it, letting JEL create missing intermediate objects through the
 * registered Bindings. invert swaps the paths and conversion functions into a new mapper that
 * shares the same factory.
 */
package com.miteria.commons.lang.jel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Container component that defines the rules to map two types according to attribute mappings and
 * their relationships to each other.
 *
 * @param <U> the origin/input type from where transformations are made.
 * @param <V> the final/output type to create at the end of the transformation when dealing with the
 * inputted data types.
 */
public class TypeMapper<U, V> {

  final Class<U> inputType;

  final Class<V> outputType;

  final InstanceFactory instanceFactory;

  /**
   * Keyed by input path, so binding the same input path again replaces the earlier mapping.
   */
  final Map<String, ELBundle> elMappings;

  private TypeMapper(Class<U> inputType, Class<V> outputType) {
    this(inputType, outputType, new HashMap<>(), new InstanceFactory());
  }

  private TypeMapper(Class<U> inputType, Class<V> outputType,
      Map<String, ELBundle> elMappings, InstanceFactory instanceFactory) {
    this.inputType = inputType;
    this.outputType = outputType;
    this.instanceFactory = instanceFactory;
    this.elMappings = elMappings;
  }

  public static <U, V> TypeMapperBuilder<U, V> inputType(Class<U> inputType) {
    return new TypeMapperBuilder<>(inputType);
  }

  @SuppressWarnings("unchecked")
  public V doMap(U u) {

    JEL jelEvaluator = new JEL(this);
    // The output object comes from the output type's first declared constructor with all-null
    // arguments, before any field is written.
    V resultObject = instanceFactory.createInstanceOf(outputType);

    // HashMap iteration order is unspecified, so mappings must not depend on being written in a
    // particular order.
    for (String inputAttributeEL : elMappings.keySet()) {
      ELBundle elBundle = elMappings.get(inputAttributeEL);

      // Entries from bindOnInvert pass only when inputType equals the type stored with them;
      // entries from bind always pass.
      if (!elBundle.applicableType().test(inputType)) {
        continue;
      }

      Object inputValue = jelEvaluator.read(u, inputAttributeEL);
      // A null input value, including one caused by a null object part-way along the path, skips
      // the mapping and leaves the output field as the constructor set it.
      if (inputValue == null) {
        continue;
      }

      jelEvaluator.write(resultObject, elBundle.expressionFieldPath(), elBundle.apply(inputValue), u,
          inputAttributeEL);
    }

    return resultObject;
  }

  public TypeMapper<U, V> bind(String inputAttributeEL, String targetAttributeEL) {
    // Identity conversion in both directions.
    return bind(inputAttributeEL, targetAttributeEL, o -> o);
  }

  public <T, R> TypeMapper<U, V> bind(String inputAttributeEL, String outputAttributeEL,
      Function<T, R> inputToOutput) {
    // The reverse conversion is an unchecked cast, so inverting such a mapping passes output
    // values back unchanged.
    return bind(inputAttributeEL, outputAttributeEL, inputToOutput, r -> (T) r);
  }

  @SuppressWarnings("unchecked")
  public <T, R> TypeMapper<U, V> bindOnInvert(String inputAttributeEL,
      String outputAttributeEL, Function<R, T> outputToInput) {
    // The forward function is identity, and applicability is tied to outputType. On this mapper
    // doMap skips the entry unless inputType equals outputType. After invert(), the new mapper's
    // input type is this outputType, so the inverted entry applies outputToInput.
    elMappings
        .put(inputAttributeEL, new ELBundle(outputAttributeEL, o -> o, outputToInput,
            new ApplicableType(outputType)));
    return this;
  }

  public <T, R> TypeMapper<U, V> bind(String inputAttributeEL,
      String outputAttributeEL, Function<T, R> inputToOutput,
      Function<R, T> outputToInput) {
    elMappings
        .put(inputAttributeEL, new ELBundle(outputAttributeEL, inputToOutput, outputToInput,
            ApplicableType.any()));
    return this;
  }

  public Binding<U, V> createInstanceOf(Class<?> clazz) {
    return new Binding<>(this, clazz, null);
  }

  /**
   * Returns a mapper <code>outputType => inputType</code>, an inversion of this <code>inputType =>
   * outputType</code> association of attributes. If some of the attributes of this mapper do not
   * define any inverse, their conversion will simply behave as y = x function for the law c = f(x).
   *
   * @return the reversed mapper.
   */
  public TypeMapper<V, U> invert() {
    // Collectors.toMap throws IllegalStateException when two input paths are bound to the same
    // output path, because both become the same key here.
    Map<String, ELBundle> invertedELMappings = elMappings.entrySet().stream().collect(
        Collectors.toMap(
            entry -> entry.getValue().expressionFieldPath(),
            entry -> new ELBundle(
                entry.getKey(),
                entry.getValue().invertibleConversionFunction(),
                entry.getValue().conversionFunction(),
                entry.getValue().applicableType()
            )
        )
    );

    // The factory is shared, so Bindings registered through either mapper affect both.
    return new TypeMapper<>(outputType, inputType, invertedELMappings, instanceFactory);
  }

  public InstanceFactory getInstanceFactory() {
    return instanceFactory;
  }

  public static final class TypeMapperBuilder<U, V> {

    private Class<U> inputType;

    private TypeMapperBuilder(Class<U> inputType) {
      this.inputType = inputType;
    }

    public <V> TypeMapper<U, V> outputType(Class<V> outputType) {
      return new TypeMapper<>(inputType, outputType);
    }
  }

  protected static class ELBundle {

    private final String expressionFieldPath;
    private final Function conversionFunction;
    private final Function invertibleConversionFunction;
    private final ApplicableType applicableType;

    private ELBundle(String expressionFieldPath,
        Function conversionFunction,
        Function invertibleConversionFunction,
        ApplicableType applicableType) {
      this.expressionFieldPath = expressionFieldPath;
      this.conversionFunction = conversionFunction;
      this.invertibleConversionFunction = invertibleConversionFunction;
      this.applicableType = applicableType;
    }

    public String expressionFieldPath() {
      return expressionFieldPath;
    }

    public Function conversionFunction() {
      return conversionFunction;
    }

    public Function invertibleConversionFunction() {
      return invertibleConversionFunction;
    }

    public ApplicableType applicableType() {
      return applicableType;
    }

    public Object apply(Object i) {
      // Null stays null without calling the conversion function.
      if (i == null) {
        return null;
      }
      return conversionFunction.apply(i);
    }
  }

  private static class ApplicableType implements Predicate<Class> {

    final Class type;

    private ApplicableType(Class type) {
      this.type = type;
    }

    @Override
    public boolean test(Class o) {
      // Uses exact class equality, so a subclass of the stored type does not match.
      return o.equals(type);
    }

    private static ApplicableType any() {
      return new ApplicableType(null) {
        @Override
        public boolean test(Class o) {
          return true;
        }
      };
    }
  }
}
