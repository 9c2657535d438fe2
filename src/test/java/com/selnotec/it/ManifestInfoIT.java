package com.selnotec.it;

import com.selnotec.common.ManifestInfo;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Runs against the packaged jar (maven-failsafe-plugin), whose manifest carries the entries. It lies
 * outside com.selnotec.common so that the package is defined from the jar, not from test-classes.
 */
public class ManifestInfoIT
{
    @Test
    public void readsManifestOfPackagedJar()
    {
        // Checked first so that classes loaded from a directory fail here with a clear message.
        assertTrue( ManifestInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath().endsWith( ".jar" ) );
        // These values come from the packaged jar's Implementation and Specification manifest
        // entries.
        assertEquals( "Selnotec Common", ManifestInfo.getImplementationTitle() );
        assertEquals( "1.0.0", ManifestInfo.getImplementationVersion() );
        assertEquals( "Selnotec", ManifestInfo.getImplementationVendor() );
        assertEquals( "Selnotec Common", ManifestInfo.getSpecificationTitle() );
        assertEquals( "1.0", ManifestInfo.getSpecificationVersion() );
        assertEquals( "Selnotec", ManifestInfo.getSpecificationVendor() );
    }
}
