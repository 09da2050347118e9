package com.miteria.commons.lang.jel;

import java.lang.reflect.Field;

/**
 * Object that contains the fields that may apply in an beans translation. It also includes the
 * absolute field name in dotted notation.
 */
public class EvaluableBunch {

  /**
   * This is the full output path being written, e.g. "a.b.c", and it stays the same at every
   * nesting level.
   */
  final String absoluteMemberPath;

  /**
   * This is the prefix up to the field being created. For "a.b.c" it is "a" when creating a, and
   * "a.b" when creating b.
   */
  final String partialMemberPath;

  /**
   * This is the output field whose current value was null and needs a new instance.
   */
  final Field instantiableField;

  /**
   * This is the converted value meant for the leaf of the path, not the intermediate object being
   * created.
   */
  final Object sourceData;

  /**
   * This is the input path the value was read from, i.e. the mapping's key.
   */
  final String inputFieldPath;

  final JEL jel;

  /**
   * This is the root input object. Matchers read their paths from here.
   */
  final Object inputContextObject;

  public EvaluableBunch(String absoluteMemberPath, String partialMemberPath,
      Field instantiableField, Object sourceData,
      Object inputContextObject, String inputFieldPath, JEL jel) {
    this.absoluteMemberPath = absoluteMemberPath;
    this.partialMemberPath = partialMemberPath;
    this.instantiableField = instantiableField;
    this.sourceData = sourceData;
    this.inputContextObject = inputContextObject;
    this.inputFieldPath = inputFieldPath;
    this.jel = jel;
  }

  /**
   * Returns the field which is being created for output. It reflects the field's {@link Field}
   * object being used in the moment this bunch is created.
   *
   * @return the field intended to be built.
   */
  public Field getInstantiableField() {
    return instantiableField;
  }

  /**
   * Returns the data object on input that is required to match the {@link #getInstantiableField()}
   * type.
   *
   * @return the source data to be transformed.
   */
  public Object getSourceData() {
    return sourceData;
  }

  /**
   * Gets the dotted-field name (of the member fields), which uniquely defines a member in a complex
   * scenario, such a 'second' in
   * <code>rootField.childField<font color="red">.second</font></code>.
   *
   * @return the dotted-name of the field by full path.
   */
  public String getAbsoluteMemberPath() {
    return absoluteMemberPath;
  }

  /**
   * Gets the dotted-field partial name, from the root member up to the field under construction,
   * as in <code><font color="red">rootField.parent</font>.owner</code>.
   *
   * @return the parts of the <code>absoluteMemberPath</code> up to the field being constructed.
   */
  public String getPartialMemberPath() {
    return partialMemberPath;
  }

  /**
   * Returns the object on <code>type1</code> that is being transformed into the <code>type2</code>.
   *
   * @return the source object.
   */
  public Object getInputContextObject() {
    return inputContextObject;
  }

  /**
   * Returns the full field path of the exact member that is being used / consumed from the
   * <code>initialInputObject</code>.
   *
   * @return the path of the memeber being accessed on input.
   */
  public String getInputFieldPath() {
    return inputFieldPath;
  }

  /**
   * Returns the mapper being used. This allows the creation of sub-processes that can inspect
   * payloads in 'execution context'.
   *
   * @return the mapper component being used.
   */
  public JEL getJel() {
    return jel;
  }
}
