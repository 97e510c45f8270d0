-- Seed data, inserted once: at the first start, before the License row exists.
INSERT INTO users (username, password, authority, enabled)
SELECT 'admin', '$2a$10$UPHdVZn94TqNczM5GsRZ1ewODWW7lwh0PnCzWI8LWDSChZ9DfdMYy', 'ADMIN', TRUE FROM dual WHERE NOT EXISTS (SELECT * FROM license);

INSERT INTO dbconn (name, host, port, username, service, enabled, status, status_flag, modified, db_type)
SELECT 'Demo', 'localhost', 0, 'demo', 'demo', 1, 'Pending...', 'pend', NOW(), 'Demo' FROM dual WHERE NOT EXISTS (SELECT * FROM license);

INSERT INTO ad_hoc_query (qname, description, qstring, category, type, db_type, return_type, pivot)
SELECT * FROM (
SELECT 'Status', 'Connection status', 'SELECT ''No issues'' FROM dual', NULL, 'basic', 'Demo', 'Default', 0 FROM dual
UNION ALL SELECT 'Status', 'Connection status', 'SELECT ''No issues''', NULL, 'basic', 'MySQL', 'Default', 0 FROM dual
UNION ALL SELECT 'Status', 'Connection status', 'SELECT ''No issues''', NULL, 'basic', 'PostgreSQL', 'Default', 0 FROM dual
UNION ALL SELECT 'Status', 'Connection status', 'SELECT ''No issues'' FROM dual', NULL, 'basic', 'Oracle', 'Default', 0 FROM dual
UNION ALL SELECT 'Connections', 'Connections and their status', 'SELECT name, db_type, status, modified FROM dbconn ORDER BY name', 'APP', 'basic', 'Demo', 'Default', 0 FROM dual
UNION ALL SELECT 'Queries of a type', 'Queries for one database type', 'SELECT qname, description, type FROM ad_hoc_query WHERE db_type = ? ORDER BY qname', 'APP', 'basic', 'Demo', 'Default', 0 FROM dual
UNION ALL SELECT 'Queries per type', 'Queries per database type', 'SELECT db_type, COUNT(*) AS queries FROM ad_hoc_query GROUP BY db_type ORDER BY db_type', 'CHARTS', 'pie', 'Demo', 'Default', 0 FROM dual
UNION ALL SELECT 'Query kinds', 'Query kinds per database type', 'SELECT db_type, type, COUNT(*) FROM ad_hoc_query GROUP BY db_type, type ORDER BY db_type, type', 'CHARTS', 'column', 'Demo', 'Default', 1 FROM dual
) WHERE NOT EXISTS (SELECT * FROM license);

INSERT INTO license (text)
SELECT 'This trial version of the database dashboard is provided as is, without warranty of any kind. It is limited to 3 connections, 5 queries per database type and 2 reports. By accepting you agree to use it for evaluation only.' FROM dual WHERE NOT EXISTS (SELECT * FROM license);
