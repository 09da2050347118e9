/*
 * Generates Kotlin source text describing AS/400 record formats. For each FileObj it emits a Model
 * subclass whose companion object holds the file name, a shared instance and one typed Property
 * per field, followed by an interface with one getter per field. writeContents assembles the whole
 * text in memory and hands it to the writer in a single write, so nothing reaches the writer if
 * building fails. The header stamps the current time, so runs made at different times produce
 * different text.
 */
package com.miteria.commons.as400.utils;

import com.miteria.commons.as400.objects.FileObj;
import com.miteria.commons.lang.Strings;

import java.io.IOException;
import java.io.Writer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.stream.Collectors;

public class FileObjKotlinClassWriter {

    /**
     * Files are emitted in the collection's iteration order. The collection is kept by reference,
     * so changes made to it before writeContents runs appear in the output.
     */
    private final Collection<FileObj> fileObjs;
    private final String TAB = "\t";
    private final String TABx2 = "\t\t";
    private final String LFx2 = "\n\n";
    private final String pkgName;

    /**
     * The generated file declares the same package as siblingClass.
     */
    public FileObjKotlinClassWriter(Collection<FileObj> fileObjs, Class siblingClass) {
        this(fileObjs, siblingClass.getPackageName());
    }

    public FileObjKotlinClassWriter(Collection<FileObj> fileObjs, String pkgName) {
        this.fileObjs = fileObjs;
        this.pkgName = pkgName;
    }

    public void writeContents(Writer writer) throws IOException {

        StringBuffer buffer = new StringBuffer();
        buffer.append("package ").append(pkgName).append(LFx2);

        // Used only for the time stamp in the header comment; the month text follows the JVM's
        // default locale.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMM. dd, yyyy @ HH:mm:ss");

        buffer.append("import com.miteria.commons.dsl.Model").append("\n")
                .append("import com.miteria.commons.dsl.Property").append("\n");
        buffer.append("/**").append("\n")
                .append(" * @generatedBy FileObjKotlinClassWriter").append("\n")
                .append(" * @version 1.0; ").append(formatter.format(LocalDateTime.now())).append("\n")
                .append(" */").append(LFx2);

        for (FileObj fileObj : fileObjs) {

            // The upper-case name supplies the FILE_NAME value, the name of the companion instance
            // and the owner argument of each Property. className is the camel-cased lower-case
            // name; it names the interface, and the model class adds "Model" to it.
            String fileName = fileObj.getName().toUpperCase();
            String className = Strings.camelCase(fileObj.getName().toLowerCase());
            String modelClassName = className.concat("Model");

            buffer.append("\n").append("/**").append("\n")
                    .append(" * File: ").append(fileName).append("\n")
                    .append(" * Record length: ").append(fileObj.getRecordLength()).append("\n")
                    .append(" */").append("\n");
            buffer.append("class ").append(modelClassName).append(" : Model<")
                    .append(className).append(">() {").append("\n");
            buffer.append(TAB).append("companion object {").append("\n");
            buffer.append(TABx2).append("@JvmField").append("\n")
                    .append(TABx2).append("val FILE_NAME = \"")
                    .append(fileName.toUpperCase()).append("\"").append(LFx2);
            // Each model exposes one shared instance named after the file, and every Property
            // below passes it as its first argument.
            buffer.append(TABx2).append("@JvmField").append("\n")
                    .append(TABx2)
                    .append("val ").append(fileName).append(" = ")
                    .append(modelClassName).append("()").append(LFx2);
            // Each field is wrapped in FieldDescriptionMeta and rendered as a commented Property
            // inside the companion object, with blank lines between entries; an empty field list
            // produces no properties. getName yields the fully qualified Java class name, such as
            // java.math.BigDecimal, used both as the type argument and in the ::class.java
            // literal.
            buffer.append(fileObj.getFields().stream()
                            .map(FieldDescriptionMeta::new)
                            .map(meta -> {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(TABx2).append("/**").append("\n")
                                                .append(TABx2).append(" * Length: ")
                                                .append(meta.getLength())
                                                .append(". Alignment: ")
                                                .append(meta.getPadStyle()).append("\n")
                                                .append(TABx2).append(" */").append("\n")
                                                .append(TABx2).append("@JvmField").append("\n")
                                                .append(TABx2).append("val ").append(meta.getFieldName())
                                                // Property type based on Field type
                                                .append(": ").append("Property<")
                                                .append(className).append(", ")
                                                .append(meta.getJavaType().getName()).append("> = Property(")
                                                .append(fileName).append(", ")
                                                .append("\"").append(meta.getFieldName()).append("\", ")
                                                // model object type
                                                .append(meta.getJavaType().getName()).append("::class.java)");
                                        return sb.toString();
                                    }
                            ).collect(Collectors.joining(LFx2))
            );
            // Closes the companion object and then the model class before the interface begins.
            buffer.append("\n").append(TAB).append("}").append("\n").append("}").append("\n");
            // The fields are streamed again, building a second FieldDescriptionMeta per field, and
            // each becomes a get<fieldName> function returning the same Java type its Property
            // uses. With no fields the interface body is empty.
            buffer.append("interface ").append(className).append(" {")
                    .append(
                            fileObj.getFields().stream()
                                    .map(FieldDescriptionMeta::new)
                                    .map(meta -> {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("\n")
                                                .append(TAB).append("fun get").append(meta.getFieldName())
                                                .append("(): ")
                                                .append(meta.getJavaType().getName());
                                        return sb.toString();
                                    })
                                    .collect(Collectors.joining("\n")))
                    .append("\n")
                    .append("}").append(LFx2);
        }

        writer.write(buffer.toString());
    }
}
