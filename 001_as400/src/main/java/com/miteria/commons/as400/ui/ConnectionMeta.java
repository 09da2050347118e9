package com.miteria.commons.as400.ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.commons.text.StringTokenizer;

public class ConnectionMeta {

	final String usr;
	final String system;
	final String pwd;
	final String name;
	final String library;

	public ConnectionMeta(String name, String system, String usr, String pwd, String library) {
		this.usr = Objects.requireNonNull(usr);
		this.system = Objects.requireNonNull(system);
		this.pwd = Objects.requireNonNull(pwd);
		this.name = Objects.requireNonNull(name);
		this.library = StringUtils.trimToEmpty(library);
	}

	private static ConnectionMeta ofLine(String line) {
		try {
			StringTokenizer tokens = new StringTokenizer(line, ',', '"');
			return new ConnectionMeta(tokens.nextToken(), tokens.nextToken(), tokens.nextToken(), tokens.nextToken(), tokens.hasNext() ? tokens.nextToken() : "");
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	public String getName() {
		return name;
	}

	public String getPwd() {
		return pwd;
	}

	public String getSystem() {
		return system;
	}

	public String getUsr() {
		return usr;
	}

	public String getLibrary() {
		return library;
	}

	public String toString() {
		return name + ":[usr=" + usr + ", " + "connection=" + system + "]";
	}

	public void save() {
		File home = new File(System.getProperty("user.home"));
		File creds = new File(home, "creds");
		try (BufferedWriter output = new BufferedWriter(new FileWriter(creds, true))) {
			// The file holds passwords, so only its owner may read or write it.
			creds.setReadable(false, false);
			creds.setReadable(true, true);
			creds.setWritable(false, false);
			creds.setWritable(true, true);
			//Line Format: <NAME>,<CONNECTIONSTRING>,<USR>,<PWD>,<LIB>; a field with a comma or quote is quoted as in CSV
			output.append(Stream.of(name, system, usr, pwd, library).map(StringEscapeUtils::escapeCsv).collect(Collectors.joining(",")));
			output.newLine();

		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Unexpected error", JOptionPane.ERROR_MESSAGE);
		}

	}

	public static void main(String[] args) {
		ConnectionMeta cm = new ConnectionMeta("N", "as400host.example", "sampleuser", "sampleuser", "Z");
		cm.save();
	}

	public static List<ConnectionMeta> readAll() {
		List<ConnectionMeta> list = new ArrayList<>();
		File home = new File(System.getProperty("user.home"));
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(home, "creds"))));) {
			String line;
			while ((line = reader.readLine()) != null) {
				ConnectionMeta cm = ofLine(line);
				if (cm != null) {
					list.add(cm);
				}
			}
		} catch (FileNotFoundException x) {
			// no saved connections yet
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Unexpected error", JOptionPane.ERROR_MESSAGE);
		}
		return list;
	}

	public String getBNKPRD01Library() {
		return this.getLibrary() + "BNKPRD01";
	}

	public String getICBSBISALibrary() {
		return this.getLibrary() + "ICBSBISA";
	}
}
