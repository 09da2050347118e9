package com.miteria.commons.dsl;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.LinkedList;
import java.util.stream.Stream;

/**
 * <p>Clase que realiza la construcción de un objecto en base a un modelo de definición de atributos.</p>
 * <p>La definición de los atributos de una clase, deberá derivar de la clase <code>Model</code> especificando
 * entre paréntesis angulares el tipo de la clase T de donde se obtendrá la definión de atributos. La clase
 * que se derive deberá definir constantes estáticas del tipo <code>Property</code> para especificar los atributos
 * que serán parte del modelo.</p>
 */
public class ObjectDsl<T> {

    private final Collection<PropertyValue> modelEntries;

    private final Class<? extends Model<T>> modelType;

    private final Class<T> targetType;

    /**
     * Factoría de creación de generadores <code>ObjectDsl</code>.
     *
     * @param businessModelType Tipo de de clase que se usa para caracterizar el modelo.
     * @param <T>               Tipo de clase a ser instanciada
     * @return <code>ObjectDsl</code> para poder completar los atributos de <code>T</code>
     */
    public static <T> ObjectDsl<T> dsl(Class<? extends Model<T>> businessModelType) {
        return new ObjectDsl<>(businessModelType);
    }

    /**
     * <p>Crea una instancia que realiza el mapeo de una <code>Collection</code> de <code>PropertyValue</code>, es decir
     * a través de la definición de un objeto derivado de <code>Model</code> el mapeador crea una instancia de <code>T</code>
     * utilizando los atributos declarados en la colección de atributos.</p>
     *
     * <p>A fin de realizar el mapeo es importante que el <code>Model</code> se encuentre <em>derivado</em>
     * utilizando herencia, ya que <code>T</code> se obtiene del tipo genérico de la superclase.</p>
     *
     * @param businessModel Clase derivada de <code>Model</code>
     */
    protected ObjectDsl(Class<? extends Model<T>> businessModel) {
        // LinkedList keeps entries in the order set() added them. The class mapper writes them in
        // that order, so a later value for the same property wins.
        this(businessModel, new LinkedList<>());
    }

    /**
     * The given collection is stored as is, without a copy. Later changes to it are seen by
     * buildObject.
     */
    ObjectDsl(Class<? extends Model<T>> modelType, Collection<PropertyValue> modelEntries) {
        this.modelType = modelType;
        this.modelEntries = modelEntries;
        // T is the first type argument of the direct generic superclass. A model that extends
        // Model raw, or extends another model subclass, makes this cast throw ClassCastException.
        this.targetType = (Class<T>) ((ParameterizedType) modelType.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public ObjectDsl<T> set(PropertyValue literal) {
        modelEntries.add(literal);
        return this;
    }

    /**
     * Returns the live collection, not a copy. Adding or removing entries through it changes what
     * buildObject maps.
     */
    public Collection<PropertyValue> collection() {
        return modelEntries;
    }

    public Stream<PropertyValue> stream() {
        return modelEntries.stream();
    }

    /**
     * The mapper is chosen from targetType on every call. Each call maps all entries collected so
     * far.
     */
    public T buildObject() {
        ModelMapper mapper = ModelMapper.findMapper(targetType);
        return mapper.map(targetType, modelType, modelEntries);
    }

    public Class<? extends Model<T>> getModelType() {
        return modelType;
    }

    public Class<T> getTargetType() {
        return targetType;
    }


}
