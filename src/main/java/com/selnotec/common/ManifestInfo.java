package com.selnotec.common;

/**
 * Provides read-only access to implementation/specification information in the manifest.
 */
public final class ManifestInfo
{
    /**
     * Only static accessors are offered, so the private constructor keeps the class from being
     * instantiated.
     */
    private ManifestInfo()
    {
        // stop instantiation
    }

    /**
     * @return implementation title.
     */
    public static String getImplementationTitle()
    {
        // Values come from the manifest of the archive that defined this package. They are null
        // when that attribute is absent, for example when running from unpacked class directories.
        return ManifestInfo.class.getPackage().getImplementationTitle();
    }

    /**
     * @return implementation version.
     */
    public static String getImplementationVersion()
    {
        return ManifestInfo.class.getPackage().getImplementationVersion();
    }

    /**
     * @return implementation vendor.
     */
    public static String getImplementationVendor()
    {
        return ManifestInfo.class.getPackage().getImplementationVendor();
    }

    /**
     * @return specification title.
     */
    public static String getSpecificationTitle()
    {
        return ManifestInfo.class.getPackage().getSpecificationTitle();
    }

    /**
     * @return specification version.
     */
    public static String getSpecificationVersion()
    {
        return ManifestInfo.class.getPackage().getSpecificationVersion();
    }

    /**
     * @return specification vendor.
     */
    public static String getSpecificationVendor()
    {
        return ManifestInfo.class.getPackage().getSpecificationVendor();
    }
}
