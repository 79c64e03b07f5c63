package rs.brarolix.nearbywiki.model;

import java.util.List;

/**
 * The geosearch API's answer; query is null when the API answers with an error.
 */
public class WikiResponse {

    private Query query;

    public Query getQuery() {
        return query;
    }

    public static class Query {

        private List<Geosearch> geosearch;

        public List<Geosearch> getGeosearch() {
            return geosearch;
        }
    }
}
