/*
 * Stand-in for the framework's data set over a SQL statement: its rows are read as
 * GenericBeanAttributes (one attribute per column label; a DATE column as java.sql.Date) and
 * queried in memory. SQL written for Oracle goes through the database stand-in's rewrite first.
 */
package pt.bratevex.dif.model.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.InMemoryQuery;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.UnsupportedDataSetFeature;

public class SQLDataSet implements IDataSet<GenericBeanAttributes> {

    private final Connection connection;

    private final String sql;

    private final SQLDialect dialect;

    private String idAttribute = "id";

    public SQLDataSet(Connection connection, String sql, SQLDialect dialect) {
        this.connection = connection;
        this.sql = sql;
        this.dialect = dialect;
    }

    @SuppressWarnings("deprecation")
    public SQLDataSet(Session session, String sql, SQLDialect dialect) {
        this(session.connection(), sql, dialect);
    }

    public void setIdAttribute(String idAttribute) {
        this.idAttribute = idAttribute;
    }

    public String getIdAttribute() {
        return idAttribute;
    }

    /** The statement as it is sent to the database. */
    public String getSQL() {
        return dialect == SQLDialect.ORACLE ? OracleSQLRewriter.rewrite(sql) : sql;
    }

    public Query<GenericBeanAttributes> query() {
        return new InMemoryQuery<GenericBeanAttributes>() {

            @Override
            protected List<GenericBeanAttributes> rows() throws DataSetException {
                return readRows();
            }
        };
    }

    private List<GenericBeanAttributes> readRows() throws DataSetException {
        List<GenericBeanAttributes> rows = new ArrayList<GenericBeanAttributes>();
        try (PreparedStatement statement = connection.prepareStatement(getSQL());
                ResultSet resultSet = statement.executeQuery()) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            while (resultSet.next()) {
                GenericBeanAttributes row = new GenericBeanAttributes();
                for (int column = 1; column <= metaData.getColumnCount(); column++) {
                    Object value = resultSet.getObject(column);
                    // an Oracle DATE (TIMESTAMP(0) in H2's Oracle mode) is a java.sql.Date, as the product's driver gives it
                    if (value instanceof java.sql.Timestamp && metaData.getScale(column) == 0) {
                        value = new java.sql.Date(((java.sql.Timestamp) value).getTime());
                    }
                    row.setAttribute(metaData.getColumnLabel(column), value);
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new DataSetException("Could not run the data set's SQL: " + e.getMessage(), e);
        }
        return rows;
    }

    public GenericBeanAttributes get(String id) throws DataSetException {
        return query().equals(idAttribute, id).singleValue();
    }

    public GenericBeanAttributes insert(GenericBeanAttributes bean) throws DataSetException {
        throw new UnsupportedDataSetFeature("A SQL data set is read-only");
    }

    public GenericBeanAttributes update(GenericBeanAttributes bean) throws DataSetException {
        throw new UnsupportedDataSetFeature("A SQL data set is read-only");
    }

    public void delete(String id) throws DataSetException {
        throw new UnsupportedDataSetFeature("A SQL data set is read-only");
    }
}
