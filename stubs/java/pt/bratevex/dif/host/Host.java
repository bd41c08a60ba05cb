/*
 * Host stand-in for the web framework that runs this module's stages: one session of requests
 * read from standard input, one a line, as the user named on the command line; one JSON line
 * printed per request. Usage:
 *   Host --user PROFILE[:CODE[:NUMBER]] [--settings FILE] [--data FILE.sql]... [--lang pt|en]
 * Besides stage requests (see HostRequest) it answers the lines "ioc" (what the IoC registry
 * holds), "renderer name=value..." (the curricular unit timetable, as the report engine asks
 * it) and "triggers [date=dd/MM/yyyy]" (the workflow actions due then).
 */
package pt.bratevex.dif.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.utils.jobs.SingleRunJob;
import pt.bratevex.utils.config.ConfigurationManager;

public final class Host {

    private final StageRegistry registry = new StageRegistry();

    private final HostUser user;

    private final HostSession session;

    private final StageRunner runner;

    public Host(HostUser user, String language) {
        this.user = user;
        this.session = new HostSession(language);
        user.signIn(session);
        this.runner = new StageRunner(registry, user);
    }

    /** Starts the host's services: the settings, the database, the IoC registry. */
    public static void start(String settingsFile, List<String> dataFiles) throws Exception {
        if (settingsFile != null) {
            ConfigurationManager.setOverrideFile(settingsFile);
        }
        Database.createIfNew();
        for (String dataFile : dataFiles) {
            Database.load(dataFile);
        }
        DIFIoCRegistry.addHostModule(new HostModule());
        HostModule.startServices();
    }

    /** Answers one request line as the JSON object the host prints. */
    public String handle(String line) {
        Map<String, Object> output;
        try {
            HostRequest request = new HostRequest(line, session);
            if (HostCommands.isCommand(request.getStage())) {
                output = HostCommands.run(request, session, user);
            } else {
                output = runner.run(request, session);
            }
        } catch (Throwable e) {
            output = new LinkedHashMap<String, Object>();
            output.put("error", e.getClass().getSimpleName() + ": " + e.getMessage());
        } finally {
            HibernateUtil.closeSession();
        }
        return JsonWriter.toJson(output);
    }

    public static void main(String[] args) throws Exception {
        String profile = null;
        String settings = null;
        String language = "pt";
        List<String> dataFiles = new ArrayList<String>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--user".equals(args[i])) {
                profile = args[i + 1];
            } else if ("--settings".equals(args[i])) {
                settings = args[i + 1];
            } else if ("--data".equals(args[i])) {
                dataFiles.add(args[i + 1]);
            } else if ("--lang".equals(args[i])) {
                language = args[i + 1];
            } else {
                throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        if (profile == null) {
            throw new IllegalArgumentException("Usage: Host --user PROFILE[:CODE[:NUMBER]] [--settings FILE] [--data FILE.sql]... [--lang pt]");
        }
        start(settings, dataFiles);
        Host host = new Host(HostUser.parse(profile), language);
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        // what stages print goes to standard error, off the answers' stream
        System.setOut(System.err);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                out.println(host.handle(line));
            }
        }
        SingleRunJob.waitForAll();
        HibernateUtil.shutdown();
    }
}
