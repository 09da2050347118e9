package com.miteria.commons.lang.jel;

import com.miteria.commons.lang.Strings;

import java.lang.reflect.Field;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

/**
 * Implementation of an EL statements reader component, which allows reading and manipulating
 * data of an object using the EL statements.
 */
@Deprecated
public class JEL {

  final TypeMapper typeMapper;

  /**
   * The mapper supplies the InstanceFactory used to create null intermediate objects while
   * writing.
   */
  public JEL(TypeMapper typeMapper) {
    this.typeMapper = typeMapper;
  }

  /**
   * Gets the value from accessing the EL statement, simple or complex, where every item is a
   * recursive access to a nested field.
   *
   * @param object     the object to read.
   * @param memberName the name of the field in dotted notation to access, i.e.
   *                   <code>'complex.simple'</code> or <code>'simple'</code>.
   * @return the object returned from navigating the object and obtaining its data, or
   * <code>null</code> if the object is <code>null</code>.
   * @throws IllegalStateException if any member contained in the expression cannot be accessed.
   */
  @SuppressWarnings("unchecked")
  public <T> T read(Object object, String memberName) {

    // A null at any level ends the walk with null instead of failing.
    if (Objects.isNull(object)) {
      return null;
    }

    // The path is split at the first dot. "a.b.c" reads field a, then recurses with "b.c".
    if (StringUtils.contains(memberName, ".")) {
      String parent = StringUtils.substringBefore(memberName, ".");
      String childEL = StringUtils.substringAfter(memberName, ".");
      try {
        // Private fields are read too. An unknown field name makes FieldUtils throw
        // IllegalArgumentException, which is not wrapped here.
        Object parentObj = FieldUtils.readField(object, parent, true);
        return read(parentObj, childEL);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    } else {
      try {
        return (T) FieldUtils.readField(object, memberName, true);
      } catch (IllegalAccessException | NullPointerException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * Writes an object using the EL expression by loading and setting values from root, which
   * simulate the write of a whole dataset writting field by field.
   *
   * @param memberName        the EL statement of the field to write.
   * @param data              the object or data to write in the member name.
   * @param inputObject       the input value that is being consumed to write some field on output.
   */
  public void write(Object outputObject, String memberName, Object data,
      Object inputObject, String inputFieldPath) {
    // At the top level the remaining path and the absolute path are the same string. Only the
    // remaining path shrinks as the recursion descends.
    write(outputObject, memberName, memberName, data, inputObject, inputFieldPath);
  }

  private void write(Object leafOutputObject, String memberName,
      String absoluteMemberPath, Object data, Object initialInputObject,
      String inputFieldPath) {

    if (StringUtils.contains(memberName, ".")) {
      String parentFieldName = StringUtils.substringBefore(memberName, ".");
      String childFieldName = StringUtils.substringAfter(memberName, ".");

      try {

        Object parentObj = FieldUtils.readField(leafOutputObject, parentFieldName, true);
        // Only null intermediates are created. An existing object is reused, so mappings that
        // share a prefix write into the same nested object.
        if (Objects.isNull(parentObj)) {

          // FieldUtils.getField also searches superclasses for the field.
          Field field = FieldUtils.getField(leafOutputObject.getClass(), parentFieldName, true);

          parentObj = typeMapper.getInstanceFactory().createInstanceMatching(
              new EvaluableBunch(
                  absoluteMemberPath,
                  StringUtils.substringBefore(absoluteMemberPath, "." + childFieldName), field,
                  data, initialInputObject, inputFieldPath, this
              )
          );

          // The new instance is stored before descending. Later writes under the same prefix then
          // find it instead of creating another.
          FieldUtils.writeField(leafOutputObject, parentFieldName, parentObj, true);
        }

        write(parentObj, childFieldName, absoluteMemberPath, data, initialInputObject,
            inputFieldPath);
        return;
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    } else {
      try {
        // The value is written as-is. A type mismatch with the field surfaces as
        // IllegalArgumentException from the reflective set.
        FieldUtils.writeField(leafOutputObject, memberName, data, true);
        return;
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      } catch (NullPointerException x) {
        throw new IllegalStateException(Strings.arrange(
            "Unable to find '{}' in type '{}' using '{}'",
            memberName, leafOutputObject.getClass(), data
        ), x);
      }
    }
  }

  public Object fetch(Class type, String memberName) {
    MethodUtils.getAccessibleMethod(type, memberName);
    return null;
  }
}
