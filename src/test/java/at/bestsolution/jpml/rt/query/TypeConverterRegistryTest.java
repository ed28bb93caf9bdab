/*
 * Tests the converter registry inside a real OSGi framework. Each test starts a fresh framework,
 * installs the OSGi function, promise, component and Felix SCR jars plus the compiled classes,
 * starts every bundle, and waits for the registry service. Tests look converters up by source and
 * target class, and one registers its own descriptor to check that replacement and removal follow
 * the service.
 */
package at.bestsolution.jpml.rt.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.util.tracker.ServiceTracker;

public class TypeConverterRegistryTest {
	private Framework framework;
	private BundleContext context;
	private TypeConverterRegistry registry;

	@BeforeEach
	void start() throws Exception {
		// Boot delegation of at.bestsolution.* makes the test and the bundles share one copy of
		// the registry and descriptor types, so the tracked service can be used as
		// TypeConverterRegistry.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, "target/felix-test",
				Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT,
				Constants.FRAMEWORK_BOOTDELEGATION, "at.bestsolution.*",
				Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP));
		framework.start();
		context = framework.getBundleContext();
		for (String type : new String[] { "org.osgi.util.function.Function", "org.osgi.util.promise.Promise",
				"org.osgi.service.component.ComponentContext", "org.apache.felix.scr.impl.Activator" }) {
			// Each class is only located, not initialized, to find the jar it came from, and that
			// jar is installed as a bundle.
			context.installBundle(Class.forName(type, false, getClass().getClassLoader()).getProtectionDomain().getCodeSource().getLocation().toString());
		}
		// The reference: prefix installs the class directory in place.
		context.installBundle("reference:file:target/classes/");
		for (var bundle : context.getBundles()) {
			bundle.start();
		}
		var tracker = new ServiceTracker<TypeConverterRegistry, TypeConverterRegistry>(context, TypeConverterRegistry.class, null);
		tracker.open();
		// Returns null if no registry appears within ten seconds.
		registry = tracker.waitForService(10000);
	}

	@AfterEach
	void stop() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
	}

	@Test
	void convertsZonedToLocalDateTime() {
		var converter = registry.getConverter(ZonedDateTime.class, LocalDateTime.class).get();
		// The offset is dropped rather than applied, so 10:00+02:00 becomes 10:00.
		assertEquals(LocalDateTime.parse("2026-12-17T10:00"), converter.convert(ZonedDateTime.parse("2026-12-17T10:00+02:00")));
		assertNull(converter.convert(null));
	}

	@Test
	void findsOnlyTheExactPair() {
		assertFalse(registry.getConverter(LocalDateTime.class, ZonedDateTime.class).isPresent());
	}

	@Test
	void laterDescriptorReplacesThePairAndItsRemovalDropsIt() {
		var descriptor = new TypeConverterDescriptor<ZonedDateTime, LocalDateTime>(ZonedDateTime.class, LocalDateTime.class, value -> null) {
		};
		var registration = context.registerService(TypeConverterDescriptor.class, descriptor, null);
		// The registry hands back the descriptor's own converter instance.
		assertSame(descriptor.converter, registry.getConverter(ZonedDateTime.class, LocalDateTime.class).get());
		registration.unregister();
		// Unregistering leaves no converter for the pair at all.
		assertFalse(registry.getConverter(ZonedDateTime.class, LocalDateTime.class).isPresent());
	}
}
