/*
 * Starts the launcher in a separate JVM on a temporary workspace folder, then checks which source
 * files the tutorial actions wrote there. Copied files are compared with the sources in the
 * sibling numbered modules. One test instead calls main in this JVM so it can inspect this
 * process's open file descriptors.
 */
package com.soltator.sample.booking.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the launcher as a user does, on a fresh workspace folder, and reads what it leaves there. */
class TutorialLauncherTest {

	/**
	 * The impl project's package folder, relative to the workspace root.
	 */
	private static final String IMPL = "com.soltator.sample.booking.svc.impl/src/main/java/com/soltator/sample/booking/svc/impl/";

	@TempDir
	Path workspace;

	private String launch(String... actions) throws IOException, InterruptedException {
		// Uses the same java executable and class path as the test JVM, so the child loads the
		// same classes.
		List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), TutorialLauncher.class.getName(), workspace.toString()));
		command.addAll(List.of(actions));
		// Stderr is discarded and stdout is read to the end before waitFor, so the child cannot
		// block on a full pipe.
		Process launcher = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String output = new String(launcher.getInputStream().readAllBytes());
		// The exit code must be 0, and the launcher's output serves as the failure message.
		assertEquals(0, launcher.waitFor(), output);
		return output;
	}

	private boolean has(String path) {
		return Files.isRegularFile(workspace.resolve(path));
	}

	private void assertCopiedFrom002(String className) throws IOException {
		// The relative path is resolved from the test's working directory.
		assertEquals(Files.readString(Path.of("../002_impl/src/main/java/com/soltator/sample/booking/svc/impl/" + className)),
				Files.readString(workspace.resolve(IMPL + className)));
	}

	@Test
	void importsTheCompleteServiceProjects() throws Exception {
		launch("bookingSvc/importCompleteServiceProject");
		assertTrue(has("com.soltator.sample.booking.svc/src/main/java/com/soltator/sample/booking/svc/BookingAvailabilityService.java"));
		assertTrue(has(IMPL + "BookingAvailabilityBot.java"));
	}

	@Test
	void importsTheCompleteBookingProject() throws Exception {
		launch("booking/importCompleteBookingProject");
		assertTrue(has(IMPL + "BookingAvailabilitySegmentService.java"));
	}

	@Test
	void importsTheStarterProject() throws Exception {
		launch("booking/importStarterBookingProject");
		// The starter project matches the source in 003_impl and comes without DateUtil.
		assertEquals(Files.readString(Path.of("../003_impl/src/main/java/com/soltator/sample/booking/svc/impl/LimitedRoomBookingAvailabilityService.java")),
				Files.readString(workspace.resolve(IMPL + "LimitedRoomBookingAvailabilityService.java")));
		assertFalse(has(IMPL + "DateUtil.java"));
	}

	@Test
	void closesTheZipItImportedFrom() throws Exception {
		// In this JVM, so that the files it leaves open show in /proc/self/fd.
		TutorialLauncher.main(new String[] { workspace.toString(), "booking/importStarterBookingProject" });
		assertTrue(has(IMPL + "LimitedRoomBookingAvailabilityService.java"));
		// Each entry in /proc/self/fd is a link to whatever that descriptor has open, which works
		// only on Linux.
		try (Stream<Path> open = Files.list(Path.of("/proc/self/fd"))) {
			assertFalse(open.anyMatch(fd -> {
				try {
					// A link target containing "com.soltator.temp." counts as a file still open
					// from the import.
					return Files.readSymbolicLink(fd).toString().contains("com.soltator.temp.");
				} catch (IOException closedMeanwhile) {
					// A descriptor closed between listing and reading throws here and is counted
					// as not open.
					return false;
				}
			}));
		}
	}

	@Test
	void copiesDateUtilIntoTheStarter() throws Exception {
		// Both actions run in one launch, and the starter must exist before DateUtil is copied
		// into it.
		launch("booking/importStarterBookingProject", "booking/importDateUtil");
		assertCopiedFrom002("DateUtil.java");
	}

	@Test
	void copiesTheBotGatewayIntoTheStarter() throws Exception {
		launch("booking/importStarterBookingProject", "booking/importBotGateway");
		assertCopiedFrom002("BookingAvailabilityBotGateway.java");
	}

	@Test
	void reportsActionsThatCannotBeDone() throws Exception {
		String output = launch("intro/openPerspective", "booking/importDateUtil", "booking/importStarterBookingProject");
		// An action that no handler takes reports the not-handled message. importDateUtil fails
		// before any project exists, and the starter import after it still runs.
		assertTrue(output.contains("intro/openPerspective: failed: No tutorial handles the action intro/openPerspective"), output);
		assertTrue(output.contains("booking/importDateUtil: failed: Cannot create date util class"), output);
		output = launch("booking/importCompleteBookingProject");
		// This second launch reuses the same workspace, so importing the complete project fails
		// because the starter's impl project is already there.
		assertTrue(output.contains("Project 'com.soltator.sample.booking.svc.impl' already exists in the workspace"), output);
	}
}
