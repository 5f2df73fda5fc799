// Stand-in for Firebase's FirebaseOptions (firebase-common is not served): the project settings an app is made with.
package com.google.firebase;

public final class FirebaseOptions {
    public final String projectId;
    public final String apiKey;
    public final String applicationId;

    FirebaseOptions(String projectId, String apiKey, String applicationId) {
        this.projectId = projectId;
        this.apiKey = apiKey;
        this.applicationId = applicationId;
    }

    public String getProjectId() {
        return projectId;
    }

    public static final class Builder {
        private String projectId;
        private String apiKey;
        private String applicationId;

        public Builder setProjectId(String value) {
            projectId = value;
            return this;
        }

        public Builder setApiKey(String value) {
            apiKey = value;
            return this;
        }

        public Builder setApplicationId(String value) {
            applicationId = value;
            return this;
        }

        public FirebaseOptions build() {
            // Builds with any field missing, whereas Firebase's builder rejects options that have
            // no application ID.
            return new FirebaseOptions(projectId, apiKey, applicationId);
        }
    }
}
