/*
 * End-to-end tests that drive the plugin through the stub Server's console and compare the message
 * openings that players get. A test's first run builds a server in a fresh temporary plugins
 * folder. Setting server to null makes the next run build another server, which reads the edited
 * config.yml.
 */
package me.LorvoNor.CombatTag;

import static org.junit.Assert.assertEquals;

import java.io.*;
import java.nio.file.*;

import org.bukkit.Server;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class CombatTagTest {

	/**
	 * UNTAGGED turns each have into are, giving [a] You are, then [b] You are.
	 */
	final String TAGGED = "[a] You have\n[b] You have\n", UNTAGGED = TAGGED.replace("have", "are");
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	Server server;
	Path config;

	// Runs the lines, on a new server if none; returns the output, colour codes dropped, three words a line.
	String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		if (server == null) {
			server = new Server();
			server.enable(plugins.getRoot());
			config = plugins.getRoot().toPath().resolve("CombatTag/config.yml");
		}
		for (String line : lines) {
			server.console(line);
		}
		// Neither pattern crosses a newline, so [a] §cYou have x y becomes [a] You have.
		return out.toString().replaceAll("\u00A7.", "").replaceAll("(\\S+ \\S+ \\S+).*", "$1");
	}

	// Replaces text in config.yml and returns what it held.
	String edit(String from, String to) throws Exception {
		String yml = new String(Files.readAllBytes(config));
		Files.write(config, yml.replace(from, to).getBytes());
		return yml;
	}

	@Test
	public void enable() throws Exception {
		run();
		assertEquals("# CombatTag Configuration By ExampleDev", edit("Timer: 20", "Timer: 1").split("\n")[0]);
		server = null;
		assertEquals(TAGGED + UNTAGGED, run("hit a b", "wait 1"));
	}

	@Test
	public void tag() throws Exception {
		assertEquals(TAGGED + "[c] You have\n", run("hit a b", "hit c a"));
	}

	@Test
	public void untag() throws Exception {
		// With the default Timer of 20, 19 seconds leave both players tagged, and one more second
		// frees them.
		assertEquals(TAGGED, run("hit a b", "wait 19"));
		assertEquals(UNTAGGED + TAGGED, run("wait 1", "hit a b"));
	}

	@Test
	public void combatLog() throws Exception {
		run("hit a b");
		// Player a is still listed while its quit event runs, so the broadcast reaches both a and
		// b; c was never tagged, so its quit prints nothing.
		assertEquals("[a] health 0.0\n[a] a has\n[b] a has\n", run("quit a", "quit c"));
		edit("Death: true", "Death: false");
		server = null;
		assertEquals(TAGGED, run("hit a b", "quit a"));
	}

	@Test
	public void command() throws Exception {
		assertEquals("[a] You do\n[a] This plugin\n[a] /combattag [reload]\n", run("a /combattag", "perm a combattag.admin", "a /combattag", "a /combattag x"));
		Files.delete(config);
		assertEquals("[a] The configuration\n", run("a /combattag reload"));
		edit("combattag.admin", "x");
		assertEquals("[a] The configuration\n[a] You do\n", run("a /combattag reload", "a /combattag"));
	}
}
