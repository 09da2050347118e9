/*
 * Runs one of two modes chosen from the parsed command line. Validation reads a schema and a
 * document through handlers picked by path, optionally checks the document as JSON, and copies
 * both into an output directory. Writing finds every file with a given name under a directory
 * tree, replaces regex matches with the scheme and host of a URL, fills in a profile placeholder,
 * and writes the result back or to one output file. When neither flag is given, a ParseException
 * is thrown.
 */
package com.miteria.commons.ci.pipeline.commands;

import com.miteria.commons.ci.pipeline.io.ResourceHandler;
import com.miteria.commons.ci.pipeline.io.ResourceHandlerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang3.StringUtils;

public class CommandOrchestrator {

    public void executeCommandLine(CommandLine commandLine) throws IOException, DocumentValidationException, ParseException {
        if (Command.validate.isPresent(commandLine)) {
            final ResourceHandler schemaResource = ResourceHandlerFactory.findResourceReader(Command.schema.fetchValue(commandLine));
            final ResourceHandler documentResource = ResourceHandlerFactory.findResourceReader(Command.location.fetchValue(commandLine));
            // Both resources are buffered fully in memory so the same bytes serve both the check
            // and the later copies.
            ByteArrayOutputStream schemaBuffer = new ByteArrayOutputStream();
            ByteArrayOutputStream documentBuffer = new ByteArrayOutputStream();
            boolean read = false;
            // The document stream opens before the schema stream; if reading fails, read stays
            // false and nothing is copied.
            try (InputStream din = documentResource.inputStream();
                 InputStream sin = schemaResource.inputStream()) {
                sin.transferTo(schemaBuffer);
                din.transferTo(documentBuffer);
                read = true;
                if (Command.json.isPresent(commandLine)) {
                    final JsonDocumentValidator validator = new JsonDocumentValidator();
                    // JSON documents are UTF-8.
                    validator.validate(schemaBuffer.toString(StandardCharsets.UTF_8),
                            documentBuffer.toString(StandardCharsets.UTF_8));
                }
            } finally {
                // Runs from finally, so the copies are written even when validation throws; a
                // failed read writes none, so no copy is left partial or empty.
                if (read && Command.output.isPresent(commandLine)) {
                    String outputDirPath = Command.output.fetchValue(commandLine);
                    File outputDir = new File(outputDirPath);
                    outputDir.mkdirs();
                    String sPath = schemaResource.resourceURI().getPath();
                    // The text after the last slash of each URI path becomes the copy's file name,
                    // e.g. /a/b/schema.json gives schema.json.
                    String sPathName = sPath.substring(sPath.lastIndexOf('/') + 1);
                    String dPath = documentResource.resourceURI().getPath();
                    String dPathName = dPath.substring(dPath.lastIndexOf('/') + 1);
                    ResourceHandler outputSchema = ResourceHandlerFactory.findResourceWriter(new File(outputDir, sPathName).getAbsolutePath());
                    ResourceHandler outputDocument = ResourceHandlerFactory.findResourceWriter(new File(outputDir, dPathName).getAbsolutePath());
                    // When the file handler is chosen, existing files with these names in the
                    // output directory are overwritten.
                    try (OutputStream docOut = outputDocument.outputStream();
                         OutputStream schemaOut = outputSchema.outputStream();) {
                        docOut.write(documentBuffer.toByteArray());
                        schemaOut.write(schemaBuffer.toByteArray());
                    }
                }
            }
        } else if (Command.write.isPresent(commandLine)) {
            String pname = Command.name.fetchValue(commandLine);
            String pexpression = Command.expression.fetchValue(commandLine);
            String pconfigServerUrl = Command.configServerUrl.fetchValue(commandLine);
            String pdirectory = Command.directory.fetchValue(commandLine);
            String poutput = Command.output.fetchValue(commandLine);
            // The default profile is the text between the URL's last hyphen and the final dot
            // after it, so a URL ending in app-dev.yml gives dev; orElse computes this even when
            // profile is given.
            String springProfile = Optional.ofNullable(Command.profile.fetchValue(commandLine))
                    .orElse(StringUtils.substringBeforeLast(StringUtils.substringAfterLast(pconfigServerUrl, "-"), "."));
            // Keeps the scheme plus everything up to the next slash (host and port); if nothing
            // matches, the URL is used as given.
            Pattern epattern = Pattern.compile("(https?:\\/\\/([^\\/])*)");
            Matcher ematcher = epattern.matcher(pconfigServerUrl);
            if (ematcher.find()) {
                pconfigServerUrl = ematcher.group(1);
            }
            // Copied into an effectively final variable so the lambda below can use it.
            String configServerUrl = pconfigServerUrl;
            File directory = new File(pdirectory).getCanonicalFile();
            // Missing paths and regular files are rejected before the walk starts.
            if (!directory.exists() || directory.isFile()) {
                throw new IllegalArgumentException("File " + directory.getAbsolutePath() + "could not be found or is not a directory");
            }
            List<Path> fileList;
            try (Stream<Path> walk = Files.walk(Paths.get(directory.getAbsolutePath()))) {
                // Walks the whole tree recursively and keeps only regular files whose name equals
                // name exactly; try-with-resources closes the walk stream.
                fileList = walk
                    .filter(filePath -> Files.isRegularFile(filePath))
                    .filter(path -> pname.equals(path.getFileName().toString()))
                    .collect(Collectors.toList());
            }
            fileList.stream().forEach(path -> {
                try {
                    // ISO-8859-1 maps each byte to one char and back, so text outside the
                    // replacements is written back byte for byte, whatever the file's real
                    // encoding.
                    Charset charset = StandardCharsets.ISO_8859_1;
                    String contentsRead = Files.readString(path, charset);
                    Pattern pattern = Pattern.compile(pexpression);
                    Matcher matcher = pattern.matcher(contentsRead);
                    // Every match of expression is replaced; the pattern is compiled again for
                    // each file.
                    String contentsReplaced = matcher.replaceAll(configServerUrl);
                    // With output given, every matched file is written to that one path, so when
                    // several match, only the last one written remains; otherwise each file is
                    // overwritten in place.
                    if (poutput != null) {
                        path = new File(poutput).getCanonicalFile().toPath();
                    }
                    // The literal ${environment.profile} is replaced after the expression pass,
                    // and only when the profile is non-blank; otherwise it stays in the text.
                    if (StringUtils.isNotBlank(springProfile)) {
                        contentsReplaced = contentsReplaced.replaceAll("\\$\\{environment.profile\\}", springProfile);
                    }
                    Files.writeString(path, contentsReplaced, charset);
                } catch (IOException e) {
                    // The forEach lambda cannot throw checked exceptions, so an IO failure
                    // surfaces unchecked and the remaining files are not processed.
                    throw new RuntimeException(e);
                }
            });
        } else {
            throw new ParseException("None of the available operations have been provided. Was expecting: -v[validate] or -w[write]");
        }
    }
}
