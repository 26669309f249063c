// Stand-in for a Neo4j server: runs the embedded Neo4j engine with its Bolt connector on localhost.
package org.tortetec.nconsole.neo4j;

import java.io.IOException;
import java.nio.file.Files;

import org.neo4j.configuration.GraphDatabaseSettings;
import org.neo4j.configuration.connectors.BoltConnector;
import org.neo4j.configuration.helpers.SocketAddress;
import org.neo4j.dbms.api.DatabaseManagementService;
import org.neo4j.dbms.api.DatabaseManagementServiceBuilder;

/**
 * Serves a new, empty database over Bolt on localhost, with authentication off, so any user name
 * and password are accepted. Nothing is kept once it stops.
 */
public class Neo4jServer {

    public static final int DEFAULT_PORT = 7687;

    /**
     * Starts the database and returns once Bolt accepts connections on the given port.
     */
    public static DatabaseManagementService start(int port) throws IOException {
        return new DatabaseManagementServiceBuilder(Files.createTempDirectory("neo4j-server"))
                .setConfig(BoltConnector.enabled, true)
                .setConfig(BoltConnector.listen_address, new SocketAddress("localhost", port))
                .setConfig(GraphDatabaseSettings.auth_enabled, false)
                .build();
    }

    /**
     * The port comes from the first argument, else from the setting neo4j.port, else 7687. Runs
     * until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("neo4j.port", DEFAULT_PORT);
        DatabaseManagementService service = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(service::shutdown));
        System.out.println("Neo4j stand-in listening on bolt://localhost:" + port);
        Thread.currentThread().join();
    }
}
