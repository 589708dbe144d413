/*
 * Holds the Locations reply that Gson fills by matching field names at each level: resourceSets,
 * resources, name, address, countryRegion. A level missing from the reply stays null, so callers
 * check each one before going deeper.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.api.bingmap.retrofit;

import java.util.List;

/**
 * The Bing Maps Locations answer: resource sets of places, each with a name and an address.
 */
public class BingMapLocationResult {
    private List<ResourceSet> resourceSets;

    public List<ResourceSet> getResourceSets() {
        return resourceSets;
    }

    public static class ResourceSet {
        private List<Resource> resources;

        public List<Resource> getResources() {
            return resources;
        }
    }

    public static class Resource {
        private String name;
        private Address address;

        public String getName() {
            return name;
        }

        public Address getAddress() {
            return address;
        }
    }

    public static class Address {
        /**
         * Only the country or region is kept; other address parts in the reply are dropped.
         */
        private String countryRegion;

        public String getCountryRegion() {
            return countryRegion;
        }
    }
}
