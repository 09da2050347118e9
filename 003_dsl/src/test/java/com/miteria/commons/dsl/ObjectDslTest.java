/*
 * Exercises ObjectDsl and the rule DSL on a small person and address domain. Models expose
 * Property constants that name target fields; dsl(model).set(...).buildObject() fills a class
 * field by field or answers an interface through a proxy, keeping the last value set.
 * DomainRule.when builds predicates, any, all and not combine them, and thenThrow turns one into a
 * BusinessRule that throws when its condition holds, so assertFails expects an exception and
 * assertPasses none. The last test checks the SystemError each domain exception carries.
 */
package com.miteria.commons.dsl;

import com.miteria.commons.dsl.rules.BusinessRule;
import com.miteria.commons.dsl.rules.ComparableHint;
import com.miteria.commons.dsl.rules.DomainRule;
import com.miteria.commons.lang.SystemError;

import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class ObjectDslTest {

    public static class Address {
        String city;
    }

    /**
     * Private fields without setters: ObjectDsl fills them, and the tests, nested in the same
     * class, read them directly.
     */
    public static class Person {
        private String name;
        private Integer age;
        private Collection<String> tags;
        private Address address;
    }

    /**
     * Three accessor styles, getX, bare name and isX, each answered from the matching property of
     * PersonViewModel.
     */
    public interface PersonView {
        String getName();

        Integer age();

        Boolean isActive();

        Collection<String> getTags();
    }

    public static class PersonModel extends Model<Person> {
        public static final Property<Person, String> NAME = Property.stringProperty(new PersonModel(), "name");
        public static final Property<Person, Integer> AGE = Property.integerProperty(new PersonModel(), "age");
        public static final Property<Person, Collection<String>> TAGS = Property.typedCollection(new PersonModel(), "tags");
        /**
         * ADDRESS uses the constructor with an explicit value type; child() later reaches
         * AddressModel.CITY through it.
         */
        public static final Property<Person, Address> ADDRESS = new Property<>(new PersonModel(), "address", Address.class);
    }

    public static class AddressModel extends Model<Address> {
        public static final Property<Address, String> CITY = Property.stringProperty(new AddressModel(), "city");
    }

    public static class PersonViewModel extends Model<PersonView> {
        private final String label = "vista";
        public static final Property<PersonView, String> name = Property.stringProperty(new PersonViewModel(), "name");
        public static final Property<PersonView, Integer> age = Property.integerProperty(new PersonViewModel(), "age");
        public static final Property<PersonView, Boolean> active = new Property<>(new PersonViewModel(), "active", Boolean.class);
        public static final Property<PersonView, Collection<String>> tags = Property.typedCollection(new PersonViewModel(), "tags");
    }

    /**
     * Builds the address first, then a person with all four properties; null values are allowed,
     * as the nameless fixture shows.
     */
    private static Person person(String name, Integer age, Collection<String> tags, String city) {
        Address address = ObjectDsl.dsl(AddressModel.class).set(AddressModel.CITY.as(city)).buildObject();
        return ObjectDsl.dsl(PersonModel.class)
                .set(PersonModel.NAME.as(name))
                .set(PersonModel.AGE.as(age))
                .set(PersonModel.TAGS.as(tags))
                .set(PersonModel.ADDRESS.as(address))
                .buildObject();
    }

    @Test
    void buildsClassTargetsFieldByField() {
        // AGE is set twice and the last value, 31, wins; tags are never set and stay null.
        Person person = ObjectDsl.dsl(PersonModel.class)
                .set(PersonModel.NAME.as("Ana"))
                .set(PersonModel.AGE.as(30))
                .set(PersonModel.AGE.as(31))
                .buildObject();
        assertEquals("Ana", person.name);
        assertEquals(31, person.age);
        assertNull(person.tags);
    }

    @Test
    void buildsInterfaceTargetsAnsweringFromTheValuesSet() {
        PersonView view = ObjectDsl.dsl(PersonViewModel.class)
                .set(PersonViewModel.name.as("Ana"))
                .set(PersonViewModel.age.as(30))
                .set(PersonViewModel.age.as(31))
                .set(PersonViewModel.active.as(true))
                .buildObject();
        assertEquals("Ana", view.getName());
        assertEquals(31, view.age());
        assertTrue(view.isActive());
        // No value was set for tags, so the proxy answers null.
        assertNull(view.getTags());
    }

    @Test
    void singleRulesFailWhenTheirConditionHolds() throws Exception {
        Person ana = person("Ana", 30, List.of("a", "b", "a"), "La Paz");
        // Fails when age is greater than 18: 30 throws, 10 passes.
        BusinessRule<Person> rule = DomainRule.when(PersonModel.AGE)
                .comparedToIs(18, ComparableHint.GREATER_THAN)
                .thenThrow(new IllegalStateException("Adultos no"));
        BusinessRuleException failure = assertThrows(BusinessRuleException.class, () -> rule.evaluate(ana));
        // The message names the attribute, its value and the cause's message; the given exception
        // becomes the cause, and its class name becomes the error id.
        assertEquals("Ha ocurrido un error al evaluar el atributo 'age' usando el valor '30'. Causa: Adultos no", failure.getMessage());
        assertInstanceOf(IllegalStateException.class, failure.getCause());
        assertEquals(IllegalStateException.class.getName(), failure.getError().getId());

        Person child = person("Leo", 10, List.of(), "Sucre");
        rule.evaluate(child);

        assertFails(DomainRule.when(PersonModel.NAME).isNotNull(), ana);
        assertFails(DomainRule.when(PersonModel.NAME).isEqualTo("Ana"), ana);
        assertFails(DomainRule.when(PersonModel.NAME).<String>matches(value -> value.getValue().startsWith("A")), ana);
        // The child's empty tag list satisfies isNullOrEmpty.
        assertFails(DomainRule.when(PersonModel.TAGS).isNullOrEmpty(), child);
        // Tags a, b, a contain a duplicate, a b, three elements and two equal to a, so this and
        // the next three hold.
        assertFails(DomainRule.when(PersonModel.TAGS).containsDuplicates(), ana);
        assertFails(DomainRule.when(PersonModel.TAGS).containsAtLeastOne(tag -> tag.equals("b")), ana);
        assertFails(DomainRule.when(PersonModel.TAGS).hasNumberOfElements(3), ana);
        assertFails(DomainRule.when(PersonModel.TAGS).hasNumberOfElements(2, tag -> tag.equals("a")), ana);
        assertFails(DomainRule.when(PersonModel.TAGS).hasNumberOfElementsAtMost(0), child);
        // child() reads address.city through the nested model.
        assertFails(DomainRule.when(PersonModel.ADDRESS.child(AddressModel.CITY)).isEqualTo("La Paz"), ana);
        // These conditions do not hold: the name is set, isEqualTo(null) differs from a set name,
        // an empty list has no duplicates, no tag is z, and not() inverts a holding isNotNull.
        assertPasses(DomainRule.when(PersonModel.NAME).isNull(), ana);
        assertPasses(DomainRule.when(PersonModel.NAME).isEqualTo(null), ana);
        assertPasses(DomainRule.when(PersonModel.TAGS).containsDuplicates(), child);
        assertPasses(DomainRule.when(PersonModel.TAGS).containsAtLeastOne(tag -> tag.equals("z")), ana);
        assertPasses(DomainRule.when(PersonModel.NAME).isNotNull().not(), ana);
    }

    @Test
    void combinedRulesAndRequiredValues() throws Exception {
        Person ana = person("Ana", 30, List.of("a"), "La Paz");
        Person nameless = person(null, 30, List.of("a"), "La Paz");

        // any holds when one predicate does: age 30 makes it throw, while age 31 and a set name
        // leave it false.
        assertFails(DomainRule.any(DomainRule.when(PersonModel.NAME).isNull(), DomainRule.when(PersonModel.AGE).isEqualTo(30)), ana);
        assertPasses(DomainRule.any(DomainRule.when(PersonModel.NAME).isNull(), DomainRule.when(PersonModel.AGE).isEqualTo(31)), ana);
        // all needs every predicate: both hold with age 30, one fails with 31.
        assertFails(DomainRule.all(DomainRule.when(PersonModel.NAME).isNotNull(), DomainRule.when(PersonModel.AGE).isEqualTo(30)), ana);
        assertPasses(DomainRule.all(DomainRule.when(PersonModel.NAME).isNotNull(), DomainRule.when(PersonModel.AGE).isEqualTo(31)), ana);

        // Both parts are false, so all is false and not makes it hold; the thrown message names
        // 'Predicate.inclusive'.
        BusinessRuleException notAll = assertThrows(BusinessRuleException.class, () ->
                DomainRule.all(DomainRule.when(PersonModel.NAME).isNull(), DomainRule.when(PersonModel.AGE).isEqualTo(31)).not()
                        .thenThrow(new IllegalArgumentException()).evaluate(ana));
        assertTrue(notAll.getMessage().contains("'Predicate.inclusive'"));

        // A BusinessRuleException given to thenThrow is thrown as is, not wrapped.
        BusinessRuleException same = new BusinessRuleException(new SystemError("R1", "Edad"));
        assertSame(same, assertThrows(BusinessRuleException.class,
                () -> DomainRule.when(PersonModel.AGE).isEqualTo(30).thenThrow(same).evaluate(ana)));

        // requireNonNull reports a null value with the cause Valor requerido; a null object fails
        // with NullPointerException instead.
        BusinessRule<Person> required = BusinessRule.requireNonNull(PersonModel.NAME);
        required.evaluate(ana);
        assertEquals("Ha ocurrido un error al evaluar el atributo 'name' usando el valor 'null'. Causa: Valor requerido",
                assertThrows(BusinessRuleException.class, () -> required.evaluate(nameless)).getMessage());
        assertThrows(NullPointerException.class, () -> required.evaluate(null));
    }

    @Test
    void domainExceptionsCarryTheirSystemError() {
        // ValueObjectException keeps the given error, and BusinessRuleException uses its toString
        // as message. A plain message gets an empty id; a cause without message gives its class
        // name as id and No message; with both, the id comes from the cause and the text from the
        // message.
        SystemError error = new SystemError("E1", "SYM", "Falla");
        assertEquals(error, new ValueObjectException(error).getError());
        assertEquals(error.toString(), new BusinessRuleException(error, new RuntimeException()).getMessage());
        assertEquals(new SystemError("", "texto"), new DomainException("texto").getError());
        assertEquals(new SystemError(IllegalStateException.class.getName(), "No message"), new ValueObjectException(new IllegalStateException()).getError());
        assertEquals(new SystemError(RuntimeException.class.getName(), "otro"), new DomainException("otro", new RuntimeException("x")).getError());
    }

    /**
     * Expects the predicate's condition to hold, so the rule throws.
     */
    private static void assertFails(com.miteria.commons.dsl.rules.Predicate<Person, ?> predicate, Person person) {
        assertThrows(BusinessRuleException.class, () -> predicate.thenThrow(new IllegalStateException()).evaluate(person));
    }

    /**
     * Expects the condition not to hold; any exception fails the test.
     */
    private static void assertPasses(com.miteria.commons.dsl.rules.Predicate<Person, ?> predicate, Person person) throws Exception {
        predicate.thenThrow(new IllegalStateException()).evaluate(person);
    }
}
