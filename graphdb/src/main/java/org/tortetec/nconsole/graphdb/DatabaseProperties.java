package org.tortetec.nconsole.graphdb;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Where the graph database is and how to log in, from the settings under "nconsole.graphdb".
 */
@Component
@ConfigurationProperties(prefix = "nconsole.graphdb")
public class DatabaseProperties {

	private String url;
	private String username;
	private String password;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
