/*
 * Describes one named, typed attribute of a Model and produces PropertyValue pairs through as.
 * Each property keeps its owning model instance. On demand it finds and caches the Java field of
 * that model that holds a Property with the same name, and that field's name drives
 * accessor-method matching. child wraps the property into a ChildProperty with a dotted name.
 */
package com.miteria.commons.dsl;

import com.miteria.commons.lang.StringJoiner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

public class Property<M, T> {

    /**
     * Tipo de atributo de la propiedad.
     */
    protected final Class<T> type;

    /**
     * Nombre que identifica la propiedad.
     */
    protected final String name;

    /**
     * Modelo definidor de la propiedad. Todos los tipos que se
     * definan y usen este tipo se encontrarán relacionadas
     * lógicamente.
     */
    protected final Model<M> parentModel;

    /**
     * Referencia al campo que contiene la propiedad dentro del
     * {@link Model}.
     */
    private final AtomicReference<Field> field;

    /**
     * Copies the model, name and type but starts with an empty field cache, so the copy does its
     * own lookup.
     */
    Property(Property<M, T> property) throws IllegalStateException {
        this(property.parentModel, property.name, property.type);
    }

    public Property(Model<M> parentModel, String name, Class<T> type) throws IllegalStateException {
        this.type = type;
        this.name = name;
        this.parentModel = parentModel;

        field = new AtomicReference<>();
    }

    public static <M> Property<M, String> stringProperty(Model<M> model, String name) {
        return new Property<>(model, name, String.class);
    }

    public static <M> Property<M, Integer> integerProperty(Model<M> model, String name) {
        return new Property<>(model, name, Integer.class);
    }

    public static <M> Property<M, Long> longProperty(Model<M> model, String name) {
        return new Property<>(model, name, Long.class);
    }

    /**
     * Raw Collection.class is the only type recorded; the element type T exists only at compile
     * time.
     */
    public static <M, T> Property<M, Collection<T>> typedCollection(Model<M> model, String name) {
        return new Property(model, name, Collection.class);
    }

    @Deprecated
    public PropertyValue<M, T> valueOf(T value) {
        return new PropertyValue<>(this, value);
    }

    public PropertyValue<M, T> as(T value) {
        return new PropertyValue<>(this, value);
    }

    public boolean isReadableViaMethod(Class<? extends Model> modelType, Method method) {
        Field field = getReferenceField();

        // Accepts getX, isX or x, where X is the referencing field's Java name with its first
        // letter capitalized; for field orderId the names getOrderId, isOrderId and orderId match,
        // while getOrderID does not.
        return StringJoiner.using("")
                               .join("get", StringUtils.capitalize(field.getName()))
                               .equals(method.getName())
               || StringJoiner.using("")
                          .join("is", StringUtils.capitalize(field.getName()))
                          .equals(method.getName())
               || field.getName().equals(method.getName());
    }

    public Field getReferenceField() {
        // the field found is cached after the first lookup
        if (this.field.get() != null) {
            return this.field.get();
        }

        try {
            // Scans only the model's own declared fields, not inherited ones, reading each from
            // parentModel; the first that holds a Property with an equal name wins. If none
            // matches, null is returned and the scan runs again on the next call.
            for (Field field : parentModel.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object o = field.get(parentModel);
                if (o instanceof Property && ((Property) o).name.equals(name)) {
                    this.field.set(field);
                    break;
                }
            }

            return this.field.get();

        } catch (IllegalAccessException x) {
            // Not expected: every field is made accessible before it is read.
            throw new IllegalStateException("Unable to read field", x);
        }
    }

    public <U, V> Property<M, T> child(Property<U, V> property) {
        return new ChildProperty<>(this, property);
    }

    public Model<M> getParentModel() {
        return parentModel;
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Property{" +
               name + ":" + type +
               '}';
    }
}
