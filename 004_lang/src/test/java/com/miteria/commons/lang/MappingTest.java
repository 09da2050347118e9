/*
 * Maps between plain classes through two mapper builders and a reflective writer. The TypeMapper
 * cases bind dotted paths into a nested field typed by the Contact interface. They pick that
 * field's implementation from rules on the input, and they also invert the bindings. The
 * ObjectReflector case fills a Settings instance from strings through fields and setters. Settings
 * has setters for only two of its four fields, and the test relies on both paths.
 */
package com.miteria.commons.lang;

import com.miteria.commons.lang.jel.InputMatcher;
import com.miteria.commons.lang.jel.TypeMapper;
import com.miteria.commons.lang.mapper.ObjectMapper;
import com.miteria.commons.lang.reflect.ObjectReflector;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MappingTest {

    static class Customer {
        String name;
        String kind;
        /**
         * Declared as Integer, not int, so a null age can be mapped.
         */
        Integer age;
    }

    interface Contact {
    }

    static class Person implements Contact {
        String fullName;
    }

    static class Company implements Contact {
        String fullName;
    }

    static class Client {
        /**
         * This field is declared as the interface, so each mapper must be told which
         * implementation to create.
         */
        Contact contact;
        String years;
        String label;
    }

    static class Settings {
        int size;
        BigDecimal rate;
        boolean enabled;
        Long timeout;

        public void setTimeout(Long timeout) {
            this.timeout = timeout;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    private static Customer customer(String name, String kind, Integer age) {
        Customer customer = new Customer();
        customer.name = name;
        customer.kind = kind;
        customer.age = age;
        return customer;
    }

    @Test
    void typeMapperBindsInvertsAndChoosesImplementations() {
        // Company is created when kind is "company", and Person for every other input. The age
        // binding carries a converter in each direction. The kind binding applies only when
        // inverting.
        TypeMapper<Customer, Client> mapper = TypeMapper.inputType(Customer.class).outputType(Client.class)
                .bind("name", "contact.fullName")
                .bind("age", "years", (Integer age) -> String.valueOf(age), (String years) -> Integer.valueOf(years))
                .bindOnInvert("kind", "label", (String label) -> "from-" + label)
                .createInstanceOf(Contact.class).using(Company.class).when(InputMatcher.attributeValueIs("kind", "company"))
                .createInstanceOf(Contact.class).using(Person.class).forAll();

        Client company = mapper.doMap(customer("ACME", "company", 30));
        assertInstanceOf(Company.class, company.contact);
        assertEquals("ACME", ((Company) company.contact).fullName);
        assertEquals("30", company.years);

        Client person = mapper.doMap(customer("Ana", "person", null));
        assertEquals("Ana", ((Person) person.contact).fullName);
        // A null age maps to a null years value.
        assertNull(person.years);

        // The kind binding applies only on inversion, so forward mapping leaves label null.
        assertNull(company.label);
        company.label = "30";
        // Inverting reads contact.fullName back into name and parses years "30" to 30. It also
        // prefixes the label to give kind "from-30".
        Customer back = mapper.invert().doMap(company);
        assertEquals("ACME", back.name);
        assertEquals(30, back.age);
        assertEquals("from-30", back.kind);
    }

    @Test
    void typeMapperFailsWhenNoBindingMatches() {
        TypeMapper<Customer, Client> mapper = TypeMapper.inputType(Customer.class).outputType(Client.class)
                .bind("name", "contact.fullName")
                .createInstanceOf(Contact.class).using(Company.class).when(InputMatcher.attributeIsInstanceOf("age", Long.class));
        // The only rule needs age to be a Long. An Integer age and a null age both match nothing,
        // so mapping fails.
        assertThrows(IllegalArgumentException.class, () -> mapper.doMap(customer("Ana", "person", 3)));
        assertThrows(IllegalArgumentException.class, () -> mapper.doMap(customer("Ana", "person", null)));
    }

    @Test
    void objectMapperMapsFieldsAndConfiguredInstances() {
        ObjectMapper<Customer, Client> mapper = ObjectMapper.<Customer, Client>from(Customer.class).to(Client.class)
                .map("name", "contact.fullName")
                .map("kind", "years");
        // Person is created only when the input's kind is "person". The rule reads that value from
        // the mapping state.
        mapper.configureInstantiator(Contact.class, Person.class, state -> "person".equals(state.readFromInput("kind")));
        Client client = mapper.apply(customer("Ana", "person", 1));
        assertEquals("Ana", ((Person) client.contact).fullName);
        assertEquals("person", client.years);

        // A target with no such field is accepted during configuration and fails only when the
        // mapper is applied.
        ObjectMapper<Customer, Client> missing = ObjectMapper.<Customer, Client>from(Customer.class).to(Client.class).map("name", "nothing");
        assertThrows(IllegalArgumentException.class, () -> missing.apply(customer("Ana", "person", 1)));
    }

    @Test
    void objectReflectorWritesFieldsAndSettersFromStrings() throws Exception {
        Settings settings = new Settings();
        ObjectReflector<Settings> reflector = new ObjectReflector<>(settings);
        // rate and enabled have no setters and are written as fields. Each string is converted to
        // the field's type, so "TRUE" becomes true.
        reflector.getFieldWriter().writeUsingString("rate", "1.25");
        reflector.getFieldWriter().writeUsingString("enabled", "TRUE");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("size", "8");
        values.put("timeout", "not-a-number");
        values.put("unknown", "1");
        // Setters convert strings too, so "8" becomes an int. The bad timeout and the unknown key
        // do not make the call throw. Timeout is then set directly to 5.
        reflector.getMethodWriter().invokeSettersUsingStrings(values);
        reflector.getMethodWriter().invokeSetter("timeout", 5L);
        assertEquals(new BigDecimal("1.25"), settings.rate);
        assertTrue(settings.enabled);
        assertEquals(8, settings.size);
        assertEquals(5L, settings.timeout);
        // Unlike the setter path, the field writer lets a bad number fail with
        // NumberFormatException.
        assertThrows(NumberFormatException.class, () -> reflector.getFieldWriter().writeUsingString("timeout", "x"));
    }
}
