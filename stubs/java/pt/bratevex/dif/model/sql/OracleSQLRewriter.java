/*
 * Stand-in part of the database (Oracle with PL/SQL packages, here H2 in Oracle mode): rewrites
 * only what H2 lacks in the given Oracle SQL: "(+)" outer-join predicates (into a LEFT JOIN
 * placed after the table they join), division of two integer literals (a fraction in Oracle),
 * trunc(x, 'iw') (the week's Monday), alias.rowid / ROWIDTOCHAR, "(a, b) in ((x, y), ...)" (into
 * "(a = x and b = y) or ...": H2 converts each value of such a list to the first column's type)
 * and nvl(text column, column) (Oracle gives it the first argument's type, H2 the higher one; the
 * schema's text columns are the ds_*, nm_* and descricao ones).
 */
package pt.bratevex.dif.model.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OracleSQLRewriter {

    private static final Pattern OUTER_JOIN = Pattern.compile(
            "(?im)\\b(and|where)(\\s+)(\\w+)\\.(\\w+)\\s*\\(\\+\\)\\s*=\\s*(.*?)\\s*$");

    private static final Pattern INTEGER_DIVISION = Pattern.compile("(?<![\\w.])(\\d+)\\s*/\\s*(\\d+)(?![\\w.])");

    private static final Pattern TRUNC_WEEK = Pattern.compile("(?i)\\btrunc\\s*\\(\\s*([^(),']+?)\\s*,\\s*'iw'\\s*\\)");

    private static final Pattern ROWID = Pattern.compile("(?i)\\b(\\w+)\\.rowid\\b");

    private static final Pattern ROWIDTOCHAR = Pattern.compile("(?i)\\bROWIDTOCHAR\\s*\\(([^)]*)\\)");

    private static final Pattern ROW_IN = Pattern.compile(
            "(?i)\\(([\\w.\\s]+(?:,[\\w.\\s]+)+)\\)\\s+in\\s*\\(((?:\\s*\\((?:[^()]|\\([^()]*\\))*\\)\\s*,?)+)\\)");

    private static final Pattern ITEM = Pattern.compile("(?:'[^']*'|\\([^()]*\\)|[^,()'])+");

    private static final Pattern ALIAS = Pattern.compile("(\\w+)\\.");

    private static final Pattern TEXT_NVL = Pattern.compile(
            "(?i)\\bnvl\\(\\s*((?:\\w+\\.)?(?:ds_\\w+|nm_\\w+|descricao))\\s*,\\s*([\\w.]+)\\s*\\)");

    private OracleSQLRewriter() {
    }

    public static String rewrite(String sql) {
        String result = outerJoins(sql);
        result = TRUNC_WEEK.matcher(result).replaceAll("DATE_TRUNC('ISO_WEEK', $1)");
        Matcher rowIn = ROW_IN.matcher(result);
        StringBuffer rows = new StringBuffer();
        while (rowIn.find()) {
            String[] columns = rowIn.group(1).split(",");
            StringBuilder or = new StringBuilder();
            Matcher item = ITEM.matcher(rowIn.group(2));
            for (int i = 0; item.find(); i++) {
                int c = i % columns.length;
                or.append(c > 0 ? " AND " : i > 0 ? ") OR (" : "((").append(columns[c].trim() + " = " + item.group().trim());
            }
            rowIn.appendReplacement(rows, Matcher.quoteReplacement(or + "))"));
        }
        result = rowIn.appendTail(rows).toString();
        StringBuilder rewritten = new StringBuilder();
        // literals and quoted names are left as they are
        Matcher quoted = Pattern.compile("'(?:[^']|'')*'|\"[^\"]*\"").matcher(result);
        int last = 0;
        while (quoted.find()) {
            rewritten.append(plain(result.substring(last, quoted.start()))).append(quoted.group());
            last = quoted.end();
        }
        return rewritten.append(plain(result.substring(last))).toString();
    }

    private static String plain(String text) {
        String result = INTEGER_DIVISION.matcher(text).replaceAll("(CAST($1 AS DOUBLE)/$2)");
        result = ROWID.matcher(result).replaceAll("$1._ROWID_");
        result = TEXT_NVL.matcher(result).replaceAll("nvl($1, CAST($2 AS VARCHAR))");
        return ROWIDTOCHAR.matcher(result).replaceAll("CAST($1 AS VARCHAR)");
    }

    /** Moves each alias's "(+)" predicates into a LEFT JOIN of its table in the FROM list before them. */
    private static String outerJoins(String sql) {
        Map<String, List<String>> conditions = new LinkedHashMap<String, List<String>>();
        Map<String, Integer> positions = new LinkedHashMap<String, Integer>();
        StringBuffer text = new StringBuffer();
        Matcher matcher = OUTER_JOIN.matcher(sql);
        while (matcher.find()) {
            String alias = matcher.group(3);
            matcher.appendReplacement(text, Matcher.quoteReplacement(matcher.group(1) + matcher.group(2) + "1 = 1"));
            if (!conditions.containsKey(alias)) {
                conditions.put(alias, new ArrayList<String>());
                positions.put(alias, text.length());
            }
            conditions.get(alias).add(alias + "." + matcher.group(4) + " = " + matcher.group(5));
        }
        matcher.appendTail(text);
        String result = text.toString();
        for (Map.Entry<String, List<String>> entry : conditions.entrySet()) {
            result = joinInFromList(result, positions.get(entry.getKey()), entry.getKey(), entry.getValue());
        }
        return result;
    }

    private static String joinInFromList(String sql, int position, String alias, List<String> joinConditions) {
        String lower = sql.toLowerCase();
        Matcher from = Pattern.compile("\\bfrom\\b").matcher(lower.substring(0, position));
        int start = -1;
        while (from.find()) {
            start = from.end();
        }
        Matcher where = Pattern.compile("\\bwhere\\b").matcher(lower);
        int end = where.find(start) ? where.start() : sql.length();
        List<String> entries = new ArrayList<String>(Arrays.asList(sql.substring(start, end).split(",")));
        String joined = null;
        for (String entry : entries) {
            if (entry.trim().matches("(?i)\\w+\\s+" + alias)) {
                joined = entry;
            }
        }
        entries.remove(joined);
        List<String> others = new ArrayList<String>();
        for (String condition : joinConditions) {
            Matcher reference = ALIAS.matcher(condition.substring(condition.indexOf('=')));
            while (reference.find()) {
                others.add(reference.group(1));
            }
        }
        int anchor = entries.size() - 1;
        for (int i = 0; i < entries.size(); i++) {
            String[] words = entries.get(i).trim().split("\\s+");
            if (others.contains(words[words.length - 1])) {
                anchor = i;
            }
        }
        String anchorEntry = entries.get(anchor);
        String trimmed = anchorEntry.replaceAll("\\s+$", "");
        entries.set(anchor, trimmed + " LEFT JOIN " + joined.trim() + " ON " + String.join(" AND ", joinConditions)
                + anchorEntry.substring(trimmed.length()));
        return sql.substring(0, start) + String.join(",", entries) + sql.substring(end);
    }
}
